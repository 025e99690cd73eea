/*
 * Shows a fixed two-group expandable menu of reports and opens the matching report screen when a
 * child is tapped. onCreate sets the layout and creates the list and the adapter. initViewData
 * then fills the groups, attaches the adapter, makes the back button close the screen and finally
 * registers the child-click listener.
 */
package cn.talrolor.bt.pet.activity.report;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.KehuExpAdapter;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.bean.pnpCamera.report.ReportBean;
import cn.talrolor.bt.pet.bean.pnpCamera.report.ReportListBean;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表中心
 */
public class MiddleReportActivity extends SlidingActivity implements NoTabHeaderInterface {


    private ExpandableListView expandableListView;
    private KehuExpAdapter kehuExpAdapter;
    /**
     * Groups in display order. The child-click listener looks up entries by group and child
     * position, so the lookup relies on the adapter showing this list in the same order.
     */
    private List<ReportBean> datas;
    private ImageButton imgBack;

    @Override
    public void onCreate(EngineActivityData data) throws EngineCommonException {
        setContentView(R.layout.activity_middle_reports);
        super.onCreate(data);
        datas = new ArrayList<>();
        kehuExpAdapter = new KehuExpAdapter(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expListView);
        imgBack = (ImageButton) findViewById(R.id.left_btn_sliding);
        initViewData();
    }

    /**
     * Each child carries a numeric "tag" string that the click listener parses to choose the
     * target screen. Group 0 holds one child with tag "1", and group 1 holds one child with tag
     * "3".
     */
    public void initViewData() {
        ReportBean bean1 = new ReportBean();
        bean1.put("name", "报表分类");
        List<ReportListBean> listbean = new ArrayList<>();
        ReportListBean listbeans = new ReportListBean();
        listbeans.put("name", "每日登录/喂食");
        listbeans.put("tag", "1");
        listbean.add(listbeans);
        bean1.setListbean(listbean);
        datas.add(bean1);
        ReportBean bean2 = new ReportBean();
        bean2.put("name", "客户回访");
        List<ReportListBean> listbean2 = new ArrayList<>();
        ReportListBean listbeans22 = new ReportListBean();
        listbeans22.put("name", "登录活跃用户");
        listbeans22.put("tag", "3");
        listbean2.add(listbeans22);
        bean2.setListbean(listbean2);
        datas.add(bean2);
        kehuExpAdapter.setData(datas);
        expandableListView.setAdapter(kehuExpAdapter);

        imgBack = (ImageButton) findViewById(R.id.left_btn_sliding);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViewListener();
    }

    public void initViewListener() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                String tags = datas.get(groupPosition)
                        .getListbean().get(childPosition).get("tag");
                // Integer.valueOf throws NumberFormatException on a non-numeric tag; every tag set
                // in initViewData is numeric.
                int t = Integer.valueOf(tags);
                Intent intent ;
                // Tags 1 and 2 open the same chart screen and pass the tag as an extra, which
                // selects its command; 3 opens the login analysis list, and any other value does
                // nothing. No child built here carries tag 2.
                switch (t) {
                    case 1:
                        intent = new Intent(MiddleReportActivity.this, LoginChartActivity.class).putExtra("tag", "1");
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(MiddleReportActivity.this, LoginChartActivity.class).putExtra("tag", "2");
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(MiddleReportActivity.this, LoginAnalysisListActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

                // Returning true marks the click as handled for every tag, including unmatched
                // ones.
                return true;
            }
        });
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public String getTitleName() {
        return "报表中心";
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return null;
    }

    @Override
    public boolean rightBtnVisible() {
        return false;
    }

    @Override
    public boolean leftBtnVisible() {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        // Names the same layout that onCreate passes to setContentView.
        return R.layout.activity_middle_reports;
    }


}
