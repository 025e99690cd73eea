/*
 * Base for list-row holders, each registered in ViewHolderManager under the key that getHolderKey
 * returns. A holder also supplies the text shown when a query finds nothing and the extra
 * parameter sent when more rows are loaded.
 */
package cn.com.telteza.think.engine.widget.face;

import android.content.Context;
import android.view.View;

import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public abstract class AbstractViewHolder{
	
	/**
	 * 获取ViewHolder 类型,用于二级跳转页面Fragment 指定适配器holder值
	 * @return
	 */
	public abstract String getHolderKey();


	/**
	 * 获取没有查询到数据提示文本
	 * @return
	 */
	public abstract String getQueryNoneLabel();
	
	/**
	 * 获取查询更多参数 如资讯里的 按日期排序值orderbydate:
	 * @return
	 */
	public abstract String getMoreParam();
	
	
	/**
	 * Receives the row data as a list of string maps and the owning CustomListView, alongside the
	 * usual adapter arguments.
	 */
	public abstract View getView(Context context,int position,View convertView,List<Map<String,String>> data,CustomListView listView);
	
	
	

}
