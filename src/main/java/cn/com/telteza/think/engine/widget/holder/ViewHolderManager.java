/*
 * Process-wide registry that maps each holder key to its AbstractViewHolder. The single instance
 * is built once from a HolderBean, whose holders are all registered in the constructor. Later
 * lookups by key return a holder, its no-data text, or its more-query parameter.
 */
package cn.com.telteza.think.engine.widget.holder;

import android.content.Context;

import cn.com.telteza.think.engine.app.face.ApplicationInterFace;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.holder.data.HolderBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ViewHolderManager {

	private static ViewHolderManager instance;

	private Map<String, AbstractViewHolder> holderMap = new HashMap<String, AbstractViewHolder>();

	private ViewHolderManager(HolderBean holderBean) {
		//ViewHolder注册处理
		registerHolders(holderBean.getHolderList());
		
	}
	
	/**
	 * 将ViewHolder注册到工厂类
	 * @param holderList ViewHolder 集合
	 */
	private void registerHolders(List<AbstractViewHolder> holderList) {
		//注册ViewHolder
		for (int i = 0; i < holderList.size(); i++) {
			AbstractViewHolder abstractViewHolder = holderList.get(i);
			// When two holders share a key, the later one replaces the earlier one.
			holderMap.put(abstractViewHolder.getHolderKey(), abstractViewHolder);
		}
	}

	/**
	 * If no instance exists yet, this asks the application object, which must implement
	 * ApplicationInterFace, to initialise itself. It then returns the field as it stands: the
	 * field is assigned only in getInstance(HolderBean), so the result is null unless that call
	 * ran.
	 */
	public  static ViewHolderManager getInstance(Context context){
		if(instance==null){
			((ApplicationInterFace)context.getApplicationContext()).initApplication(context);
		}
		return instance;
		
	}
	/**
	 * Only the first call creates the instance; the HolderBean passed to any later call is
	 * ignored.
	 */
	public static ViewHolderManager getInstance(HolderBean holderBean) {
		synchronized (ViewHolderManager.class) {
			if (instance == null) {
				instance = new ViewHolderManager(holderBean);
			}
			return instance;
		}
	}

	/**
	 * 获取没有查询到数据提示
	 * @param key
	 * @return
	 */
	public String getNoneText(String key) {
		// A key with no registered holder gives null here, and the next line then throws
		// NullPointerException.
		AbstractViewHolder abstractViewHolder = holderMap.get(key);
		return abstractViewHolder.getQueryNoneLabel();
	}
	
	/**
	 * 获取查询更多参数 如资讯里的 按日期排序值orderbydate:
	 */
	public String getOrderByDateParam(String key){
		// Like getNoneText, this throws NullPointerException for an unregistered key.
		AbstractViewHolder abstractViewHolder = holderMap.get(key);
		return abstractViewHolder.getMoreParam();
	}
	
	public AbstractViewHolder getViewHolder(String key){
		return holderMap.get(key);
	}
}
