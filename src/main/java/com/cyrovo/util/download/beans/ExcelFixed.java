/*
 * Holds an ordered list of fixed text values, each placed at a running line offset, plus an
 * optional other value and a first-distance setting. Each add call stamps its entry with the total
 * of lines added so far, then grows that total by the entry's own line count, so entries sit one
 * after another without overlap.
 */
package com.cyrovo.util.download.beans;

import java.util.ArrayList;
import java.util.List;

public class ExcelFixed {
	/**
	 * Defaults to -1; the setter also stores its argument minus one, treating null as 0, so a null
	 * or 0 distance gives -1.
	 */
	private Integer firstDistance = -1;
	private String otherValue;
	/**
	 * Running total of line counts; it is the start line given to the next entry.
	 */
	private int hasMaxLine = 0;
	private List<ExcelFixedData> list = new ArrayList<ExcelFixed.ExcelFixedData>();
	
	
	public void setFirstDistance(Integer firstDistance) {
		firstDistance = null == firstDistance ? 0 : firstDistance;
		this.firstDistance = firstDistance - 1;
	}
	public void setOtherValue(String otherValue) {
		this.otherValue = otherValue;
	}
	public void add(String value,Integer maxLine){
		maxLine = maxLine == null ? 1 : maxLine;
		list.add(new ExcelFixedData(value, hasMaxLine, maxLine,0));
		hasMaxLine += maxLine;
	}
	public void add(String value,Integer maxLine,Integer leftRegion){
		maxLine = maxLine == null ? 1 : maxLine;
		// A null leftRegion becomes 0, matching the two-argument add.
		leftRegion = leftRegion == null ? 0 : leftRegion;
		list.add(new ExcelFixedData(value, hasMaxLine, maxLine,leftRegion));
		hasMaxLine += maxLine;
	}
	public Integer getFirstDistance() {
		return firstDistance;
	}
	public String getOtherValue() {
		return otherValue;
	}
	public int size(){
		return list.size();
	}
	public ExcelFixedData get(int i){
		return list.get(i);
	}
	public int getHasMaxLine() {
		return hasMaxLine;
	}
	
	/**
	 * Non-static inner class, so each instance is created through an enclosing ExcelFixed.
	 */
	public class ExcelFixedData{
		 private String value;
		  private Integer startLine;
		  private Integer maxLine;
		  private Integer leftRegion;
		  
		public ExcelFixedData(String value, Integer startLine, Integer maxLine,
				Integer leftRegion) {
			super();
			this.value = value;
			this.startLine = startLine;
			this.maxLine = maxLine;
			this.leftRegion = leftRegion;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public Integer getStartLine() {
			return startLine;
		}
		public void setStartLine(Integer startLine) {
			this.startLine = startLine;
		}
		public Integer getMaxLine() {
			return maxLine;
		}
		public void setMaxLine(Integer maxLine) {
			this.maxLine = maxLine;
		}
		public Integer getLeftRegion() {
			return leftRegion;
		}
		public void setLeftRegion(Integer leftRegion) {
			this.leftRegion = leftRegion;
		}
	}
}
