/*
 * Holds one history entry: a date string, counts of sent and failed messages, and a database row
 * id.
 */
package com.welvedor.multitexterX;

public class Records
{
	private String dateSent;
	private Integer msgsSent, msgsFailed;
	private long rowID;

	/**
	 * The counts start as null rather than 0, so unboxing a getter's result before its setter runs
	 * throws a NullPointerException. rowID stays 0.
	 */
	public Records()
	{
		dateSent = "";
		msgsSent = null;
		msgsFailed = null;
	}
	public void setMsgsFailed(Integer failed)
	{
		this.msgsFailed = failed;
	}

	public void setDateSent(String date)
	{
		this.dateSent = date;
	}

	public void setrowID(long rowID)
	{
		this.rowID = rowID;
	}
	public void setMsgsSent(Integer sent)
	{
		this.msgsSent = sent;
	}

	public Integer getMsgsFailed()
	{
		return msgsFailed;
	}

	public String getDateSent()
	{
		return dateSent;
	}
	
	public long getRowID()
	{
		return rowID;
	}

	public Integer getMsgsSent()
	{
		return msgsSent;
	}

}
