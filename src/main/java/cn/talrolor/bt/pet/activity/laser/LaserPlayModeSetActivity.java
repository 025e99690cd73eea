/*
 * Lets the user edit and save the timed play steps of the laser whose laser_id is held in user
 * info. On start, it loads the saved steps with service "100097" and query type "5", and builds
 * one LaserModeSetView row per step inside modeSetArea. The add area appends a new row, and each
 * row's delete icon removes that row. The confirm text reads every row's round spinner, timer
 * spinner and on/off icon into modeSetStr, then saves it with query type "4". After a successful
 * save it stores the string in user info under "modeStr", returns it in the result intent and
 * finishes.
 */
package cn.talrolor.bt.pet.activity.laser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.view.pnpCamera.LaserModeSetView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激光点播
 * 点播模式设置界面
 *
 */
public class LaserPlayModeSetActivity extends CustomCommonActivity implements SimpleHeaderInterface {

    private LinearLayout modeSetArea;
    private LinearLayout modeSetAdd;

    /**
     * Spinners in the fixed part of the layout, filled below from the laser_round and laser_time
     * array resources.
     */
    private Spinner mRoundOne;
    private Spinner mTimeOne;

    /**
     * Rebuilt from scratch on each confirm, then sent as the "model" parameter.
     */
    private String modeSetStr = "";

    /**
     * Replaced by the list that the load query returns; each of its maps gets an "index" entry
     * before its row is built.
     */
    private List<Map<String, String>> modelList = new ArrayList<Map<String, String>>();
    private ImageButton leftBtn;
    private TextView rightConfrim;
    /**
     * Counter passed to LaserModeSetView for each added row. It is set to the loaded row count and
     * only incremented afterwards, so removing rows never lowers it: with 3 rows loaded and one
     * removed, the next added row still gets 4.
     */
    private int i = 0;

    @Override
    public void onCreate(EngineActivityData engineActivityData) throws EngineCommonException {
        super.onCreate(engineActivityData);
        setContentView(R.layout.laser_playser_set_layout);
    }

    @Override
    public void initActivity(EngineActivityData engineActivityData) {

        modeSetArea = (LinearLayout) findViewById(R.id.laser_mode_set_area);
        modeSetAdd = (LinearLayout) findViewById(R.id.laser_mode_set_next);

        mRoundOne = (Spinner) LaserPlayModeSetActivity.this
                .findViewById(R.id.player_round);
        mTimeOne = (Spinner) LaserPlayModeSetActivity.this
                .findViewById(R.id.player_timer);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.str_laser_mode_set));
        // The sliding-menu button is hidden, and the simple back button is shown in its place.
        findViewById(R.id.left_btn_sliding).setVisibility(View.GONE);
        leftBtn = (ImageButton) findViewById(R.id.left_btn_simple);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRoundOne.setPrompt(getString(R.string.str_laser_player_round_set));
        mTimeOne.setPrompt(getString(R.string.str_laser_player_timer_set));

        ArrayAdapter<CharSequence> roundAdapter = ArrayAdapter.createFromResource(
                this, R.array.laser_round, android.R.layout.simple_spinner_item);
        roundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRoundOne.setAdapter(roundAdapter);

        ArrayAdapter<CharSequence> timeAdapter = ArrayAdapter.createFromResource(
                this, R.array.laser_time, android.R.layout.simple_spinner_item);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTimeOne.setAdapter(timeAdapter);

        modeSetAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with three rows loaded, i is 3, so the first added row is built with 4.
                i++;
                final View modeSet = new LaserModeSetView(LaserPlayModeSetActivity.this, i).getView();

                ImageView deleteMode = (ImageView) modeSet.findViewById(R.id.delete_mode_next);
                deleteMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes exactly this row's captured view; the counter is left unchanged.
                        modeSetArea.removeView(modeSet);
                    }
                });

                modeSetArea.addView(modeSet);
            }
        });

        rightConfrim = (TextView) findViewById(R.id.text_confrim);
        rightConfrim.setVisibility(View.VISIBLE);
        rightConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modeSetStr="";

                // Rows are read in their current order inside modeSetArea, and removed rows are
                // already gone from it.
                int size = modeSetArea.getChildCount();
                StringBuffer modeStBuffer = new StringBuffer();
                // This loop's i is local and shadows the counter field, so it is the row's
                // position, starting at 0, not the number the row was built with.
                for(int i=0; i< size; i++){
                    Spinner round = (Spinner) modeSetArea.getChildAt(i).findViewById(R.id.player_round_next);
                    Spinner timer = (Spinner) modeSetArea.getChildAt(i).findViewById(R.id.player_timer_next);
                    ImageView onOffFlag = (ImageView) modeSetArea.getChildAt(i).findViewById(R.id.player_on_off);
                    String onOff;

                    // A selected on/off icon is written as "0", and an unselected one as "1".
                    if(onOffFlag.isSelected()){
                        onOff = "0";
                    }else{
                        onOff = "1";
                    }

                    // Each row adds ",position-round-time-flag", with a leading comma even before
                    // the first row. Example: row 0 with round position 2, timer position 0 and a
                    // selected icon gives ",0-2-1-0", because the timer position is shifted up by
                    // one.
                    modeStBuffer.append( "," + i + "-" + round.getSelectedItemPosition()
                           + "-" + (Integer.valueOf(timer.getSelectedItemPosition())+1) + "-" + onOff);
                }

                modeSetStr = modeStBuffer.toString();
                setPlayerMode();
            }
        });

        initPlayMode();
    }

    private void initPlayMode() {
        Map<String, String> para = new HashMap<String, String>();
        // laser_id is taken from the session's user info, not from this activity's intent.
        para.put("laser_id", getAsm().getUserInfo().getUserInfo("laser_id"));

        doServiceSync("100097",
                "5", para, new InteractiveInterFace() {
            @Override
            public void httpRequestError(String msg, String httpCode,String httpResultStr) {
                // If loading fails, the confirm button is hidden, so nothing can be saved from
                // this screen in that state.
                rightConfrim.setVisibility(View.GONE);
            }

            @Override
            public void getHttpInfo(String method, String queryType, HttpResult httpResult) {
                modelList = httpResult.getDatas().getList();

                // Aligns the add counter with the loaded rows, so added rows continue the
                // numbering.
                i=modelList.size();

                // Clears the existing rows first, so a reload never duplicates them.
                modeSetArea.removeAllViews();
                for(int i=0; i<modelList.size();i++) {
                    Map<String, String> data = modelList.get(i);
                    // A 1-based "index" is written into the returned map itself before the map is
                    // handed to LaserModeSetView.
                    data.put("index", String.valueOf(i + 1));

                    final View modeSet = new LaserModeSetView(LaserPlayModeSetActivity.this, data).getView();

                    ImageView deleteMode = (ImageView) modeSet.findViewById(R.id.delete_mode_next);
                    deleteMode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            modeSetArea.removeView(modeSet);
                        }
                    });

                    modeSetArea.addView(modeSet);
                }
            }
        });
    }

    private void setPlayerMode() {
        Map<String, String> para = new HashMap<String, String>();
        para.put("laser_id", getAsm().getUserInfo().getUserInfo("laser_id"));
        // The confirm string built above is sent unchanged as "model".
        para.put("model", modeSetStr);

        doServiceSync("100097",
                "4", para, new InteractiveInterFace() {
                    @Override
                    public void httpRequestError(String msg, String httpCode,String httpResultStr) {}

                    @Override
                    public void getHttpInfo(String method, String queryType, HttpResult httpResult) {
                        // Only on success is the string kept in user info under "modeStr" and
                        // returned, with RESULT_OK, as an extra on this activity's own launching
                        // intent; on error nothing happens and the screen stays open.
                        getAsm().getUserInfo().setUserInfo("modeStr", modeSetStr);
                        Intent intent = LaserPlayModeSetActivity.this.getIntent();
                        intent.putExtra("modeStr", modeSetStr);
                        LaserPlayModeSetActivity.this.setResult(Activity.RESULT_OK, intent);
                        LaserPlayModeSetActivity.this.finish();
                    }
                });
    }

    @Override
    public boolean leftBtnVisible() {
        return true;
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public String getTitleName() {
        // Same title string that initActivity sets on the title view.
        return getString(R.string.str_laser_mode_set);
    }
}
