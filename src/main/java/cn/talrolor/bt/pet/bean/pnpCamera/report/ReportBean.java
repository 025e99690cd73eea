package cn.talrolor.bt.pet.bean.pnpCamera.report;

import java.util.List;

/**
 * A group of the report menu: its own values ("name") and the entries under it.
 */
public class ReportBean extends java.util.HashMap<String, String> {

	/**
	 * The group's own values are the map's entries. The entry list is a separate field and stays
	 * null until it is set.
	 */
	private static final long serialVersionUID = 1L;

	private List<ReportListBean> listbean;

	public List<ReportListBean> getListbean() {
		return listbean;
	}

	public void setListbean(List<ReportListBean> listbean) {
		this.listbean = listbean;
	}
}
