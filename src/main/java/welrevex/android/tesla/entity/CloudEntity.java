/*
 * Holds three strings, tn, respMsg and respcode, with plain getters and setters on top of
 * BaseApiEntity; each is null until set.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseApiEntity;

public class CloudEntity extends BaseApiEntity
{
	private String tn;
	private String	respMsg;
	private String	respcode;

	public String getRespMsg()
	{
		return respMsg;
	}

	public void setRespMsg(String respMsg)
	{
		this.respMsg = respMsg;
	}

	public String getRespcode()
	{
		return respcode;
	}

	public void setRespcode(String respcode)
	{
		this.respcode = respcode;
	}

	public String getTn()
	{
		return tn;
	}

	public void setTn(String tn)
	{
		this.tn = tn;
	}
}
