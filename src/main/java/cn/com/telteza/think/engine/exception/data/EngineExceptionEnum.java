package cn.com.telteza.think.engine.exception.data;

/**
 * Kinds of failure the engine reports instead of throwing.
 */
public enum EngineExceptionEnum {
	/** 请求参数无法转换为JSON */
	JSON_EXCEPTION
}
