/*
 * Lets the user add or remove a device by sending its UID and settings to a remote service. The
 * UID can come from the launching intent's "videoUID" extra or be typed in, and the user picks
 * type, colour and supplier from three spinners and ticks up to four feature boxes, each with a
 * point field. onCreate stores the extra in mDeviceUID, and initActivity then looks up the views,
 * prefills the UID and wires the listeners, so it relies on onCreate having run first. The add and
 * delete labels both check the UID and then call deviceInput, which reads every widget into a
 * parameter map and calls doService with service code "100093". A success reply shows a toast,
 * clears the form and closes the screen.
 */
package cn.talrolor.bt.pet.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.login.CaptureActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class DeviceManageActivity extends CustomCommonActivity
{
    /**
     * log TAG
     */
    private static final String LOG_TAG = "DeviceManageActivity";

    /**
     * back button
     */
    private ImageButton backBtn;

    /**
     * 新增
     */
    private TextView deviceIn;

    /**
     * 删除
     */
    private TextView deviceOut;

    /**
     * uid输入
     */
    private EditText deviceUID;

    /**
     * 扫描按钮
     */
    private Button scanButton;

    /**
     * 类型
     */
    private Spinner deviceType;

    /**
     * 颜色
     */
    private Spinner deviceColor;

    /**
     * 供应商
     */
    private Spinner deviceSaler;

    /**
     * 音效录入
     */
    private CheckBox deviceVoice;
    /**
     * Mapping used by deviceInput: deviceVoice fills device_voice_listen, deviceSound fills
     * device_voice_speak, deviceRound fills device_control_up_down and deviceRoundLeft fills
     * device_control_left_right.
     */
    private CheckBox deviceSound;
    private CheckBox deviceRound;
    private CheckBox deviceRoundLeft;

    /**
     * Row containers for the four check boxes. A tap anywhere on a row flips its box, so the whole
     * row acts as the touch target.
     */
    private LinearLayout deviceVoiceArea;
    private LinearLayout deviceSoundArea;
    private LinearLayout deviceRoundArea;
    private LinearLayout deviceRoundLeftArea;

    /**
     * Point text for each feature. deviceInput sends it exactly as entered, and this class does
     * not parse or range-check it.
     */
    private EditText voicePoint;
    private EditText soundPoint;
    private EditText roundPoint;
    private EditText roundLeftPoint;

    /**
     * UID passed in by the caller. It is kept here because the EditText does not exist until
     * initActivity runs.
     */
    private String mDeviceUID;

    @Override
    public void onCreate(EngineActivityData data) throws EngineCommonException
    {
        super.onCreate(data);
        setContentView(R.layout.activity_device_manage_layout);
        // If the extra is absent this stays null, and the UID field then starts out with no text.
        mDeviceUID = data.getIntent().getStringExtra("videoUID");
    }

    @Override
    public void initActivity(EngineActivityData data)
    {
        deviceIn = (TextView)findViewById(R.id.device_manage_in);
        deviceOut = (TextView)findViewById(R.id.device_manage_out);
        deviceUID = (EditText)findViewById(R.id.device_uid);
        // Prefills the input so a caller that already knows the UID can submit without typing it.
        deviceUID.setText(mDeviceUID);
        scanButton = (Button)findViewById(R.id.scan);

        deviceType = (Spinner)findViewById(R.id.device_type);
        deviceColor = (Spinner)findViewById(R.id.device_color);
        deviceSaler = (Spinner)findViewById(R.id.device_saler);

        deviceVoice = (CheckBox)findViewById(R.id.device_check_voice);
        deviceSound = (CheckBox)findViewById(R.id.device_check_sound);
        deviceRound = (CheckBox)findViewById(R.id.device_check_round);
        deviceRoundLeft = (CheckBox)findViewById(R.id.device_check_round_left);

        deviceVoiceArea = (LinearLayout)findViewById(R.id.device_voice);
        deviceRoundArea = (LinearLayout)findViewById(R.id.device_round);
        deviceSoundArea = (LinearLayout)findViewById(R.id.device_sound);
        deviceRoundLeftArea = (LinearLayout)findViewById(R.id.device_round_left);

        voicePoint = (EditText)findViewById(R.id.device_voice_point);
        soundPoint = (EditText)findViewById(R.id.device_sound_point);
        roundPoint = (EditText)findViewById(R.id.device_round_point);
        roundLeftPoint = (EditText)findViewById(R.id.device_round_left_point);

        // Back closes the screen without sending anything.
        backBtn = (ImageButton)findViewById(R.id.left_btn_simple);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                DeviceManageActivity.this.finish();
            }

        });

        // Each toggle listener inverts the current state of its own box and touches no other
        // widget. The three listeners below follow the same pattern for their rows.
        deviceVoiceArea.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (deviceVoice.isChecked())
                {
                    deviceVoice.setChecked(false);
                }
                else
                {
                    deviceVoice.setChecked(true);
                }
            }

        });

        deviceSoundArea.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (deviceSound.isChecked())
                {
                    deviceSound.setChecked(false);
                }
                else
                {
                    deviceSound.setChecked(true);
                }
            }

        });

        deviceRoundArea.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (deviceRound.isChecked())
                {
                    deviceRound.setChecked(false);
                }
                else
                {
                    deviceRound.setChecked(true);
                }
            }

        });

        deviceRoundLeftArea.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (deviceRoundLeft.isChecked())
                {
                    deviceRoundLeft.setChecked(false);
                }
                else
                {
                    deviceRoundLeft.setChecked(true);
                }
            }

        });

        // The scan screen is opened with startActivity and "deviceManageFlag" set to "0". No
        // result is requested, so this screen gets nothing back through onActivityResult.
        scanButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.putExtra("deviceManageFlag", "0");
                intent.setClass(DeviceManageActivity.this, CaptureActivity.class);// 转到扫描页面
                DeviceManageActivity.this.startActivity(intent);
            }

        });

        // A prompt is the title of the spinner's dropdown dialog. It does not change the selected
        // entry.
        deviceColor.setPrompt(getString(R.string.str_main_device_color_spinner));
        deviceType.setPrompt(getString(R.string.str_main_device_type_spinner));
        deviceSaler.setPrompt(getString(R.string.str_main_device_saler_spinner));

        // Each spinner is filled from an array resource. deviceInput sends only the zero-based
        // selected position, not the displayed text.
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this,
                R.array.device_type, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceType.setAdapter(typeAdapter);

        ArrayAdapter<CharSequence> colorAdapter = ArrayAdapter.createFromResource(this,
                R.array.device_color, android.R.layout.simple_spinner_item);
        colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceColor.setAdapter(colorAdapter);

        ArrayAdapter<CharSequence> salerAdapter = ArrayAdapter.createFromResource(this,
                R.array.device_saler, android.R.layout.simple_spinner_item);
        salerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSaler.setAdapter(salerAdapter);

        // Add and delete share the same UID check and differ only in the flag passed to
        // deviceInput.
        deviceIn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // An empty UID shows a hint toast, and no request is made.
                if (CommonUtil.isEmpty(deviceUID.getText().toString()))
                {
                    showToast(R.string.str_main_manage_in_input);
                }
                else
                {
                    deviceInput(true);
                }
            }

        });

        deviceOut.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (CommonUtil.isEmpty(deviceUID.getText().toString()))
                {
                    showToast(R.string.str_main_manage_in_input);
                }
                else
                {
                    deviceInput(false);
                }
            }

        });
    }

    /**
     * includes device in and device out, input flag is true: in, false: out
     */
    private void deviceInput(boolean isInput)
    {
        // A fresh map is built on every call, so all values reflect the widgets at the moment of
        // the click.
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_uid", deviceUID.getText().toString());
        // Positions are sent as strings; for example, choosing the third type entry sends
        // device_type "2".
        params.put("device_type", String.valueOf(deviceType.getSelectedItemPosition()));
        params.put("device_color", String.valueOf(deviceColor.getSelectedItemPosition()));
        params.put("supplier", String.valueOf(deviceSaler.getSelectedItemPosition()));
        // Checked maps to "0" and unchecked to "1", the opposite of a boolean reading. For
        // example, ticking the up-down row sends device_control_up_down "0".
        if (deviceRound.isChecked())
        {
            params.put("device_control_up_down", "0");
        }
        else
        {
            params.put("device_control_up_down", "1");
        }

        if (deviceRoundLeft.isChecked())
        {
            params.put("device_control_left_right", "0");
        }
        else
        {
            params.put("device_control_left_right", "1");
        }

        if (deviceSound.isChecked())
        {
            params.put("device_voice_speak", "0");
        }
        else
        {
            params.put("device_voice_speak", "1");
        }

        if (deviceVoice.isChecked())
        {
            params.put("device_voice_listen", "0");
        }
        else
        {
            params.put("device_voice_listen", "1");
        }

        // All four point values are sent whether or not their box is ticked. String.valueOf leaves
        // the String unchanged, so an empty field goes out as an empty string.
        params.put("device_control_up_down_point", String.valueOf(roundPoint.getText().toString()));
        params.put("device_control_left_right_point", String.valueOf(roundLeftPoint.getText()
                .toString()));
        params.put("device_voice_speak_point", String.valueOf(soundPoint.getText().toString()));
        params.put("device_voice_listen_point", String.valueOf(voicePoint.getText().toString()));

        // The same service code is used for both actions. The command code "1" adds the device and
        // "3" deletes it.
        String cmdCode = "";
        if (isInput)
        {// 录入设备
            cmdCode = "1";
        }
        else
        {// 删除设备
            cmdCode = "3";
        }

        // The callback runs when the service replies. Only the success path has any effect on the
        // screen.
        doService("100093", cmdCode, params, new InteractiveInterFace() {

            // The error handler is empty, so a failed request gives no message and the form stays
            // filled in for another try.
            @Override
            public void httpRequestError(String errorCode, String errorField, String errorDesc)
            {

            }

            @Override
            public void getHttpInfo(String switchType, String method, HttpResult result)
            {
                // On success, a toast is shown and the inputs are reset before the screen closes.
                Toast.makeText(DeviceManageActivity.this,
                        getString(R.string.str_toast_set_success), Toast.LENGTH_SHORT).show();
                deviceUID.setText("");
                // Resetting the prompts leaves the selected positions unchanged. Because finish()
                // follows, the form is discarded anyway.
                deviceType.setPrompt(getString(R.string.str_main_device_type_spinner));
                deviceColor.setPrompt(getString(R.string.str_main_device_color_spinner));
                deviceRound.setChecked(false);
                deviceRoundLeft.setChecked(false);
                deviceVoice.setChecked(false);
                deviceSound.setChecked(false);
                // Closing here means the user must reopen the screen to add or delete another
                // device.
                finish();
            }
        });
    }

    @Override
    public String getLogTag()
    {
        // Returns the fixed tag for this screen.
        return LOG_TAG;
    }

}
