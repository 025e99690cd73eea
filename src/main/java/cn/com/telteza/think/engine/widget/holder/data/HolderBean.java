/*
 * Carries the holders that ViewHolderManager registers, plus an int label value. The list starts
 * empty and grows through addAbstractViewHolder.
 */
package cn.com.telteza.think.engine.widget.holder.data;

import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HolderBean{
	
	private List<AbstractViewHolder> holderList = new ArrayList<AbstractViewHolder>();
	
	private int queryNoneLabel;
	
	public List<AbstractViewHolder> getHolderList(){
		return holderList;
	}
	
	/**
	 * Replaces the whole list, so holders added before this call are dropped, and later adds go
	 * into the list passed in.
	 */
	public void setHolderList(List<AbstractViewHolder> holderList){
		this.holderList = holderList;
	}
	
	public void addAbstractViewHolder(AbstractViewHolder abstractViewHolder){
		holderList.add(abstractViewHolder);
	}
	
	public int getQueryNoneLabel(){
		return queryNoneLabel;
	}
	
	public void setQueryNoneLabel(int queryNoneLabel){
		this.queryNoneLabel = queryNoneLabel;
	}
	

}
