package cn.talrolor.bt.pet.bean.pnpCamera.report;

/**
 * One entry of a report menu group: its "name" and the "tag" that picks the report screen.
 */
public class ReportListBean extends java.util.HashMap<String, String> {

	/**
	 * All data lives in the map entries; this class adds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
