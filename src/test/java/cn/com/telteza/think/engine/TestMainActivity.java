package cn.com.telteza.think.engine;

import cn.com.telteza.think.engine.activiy.face.MainActivityInterFace;

/**
 * A main screen: the back key asks before leaving.
 */
public class TestMainActivity extends TestEngineActivity implements MainActivityInterFace {
}
