/*
 * Serializable record of an enterprise's authorization for a device: enterprise code and name,
 * device id, validity and update dates, refresh and update-source integers, service addresses, a
 * product code and two spare text attributes.
 */
package com.mivevo.bean;

import com.mivevo.dataaccess.Column;

import java.util.Date;

public class BaseAuthorize extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	
	@Column(name = "EnterpriseCode")
	public String EnterpriseCode;

	@Column(name = "EnterpriseName")
	public String EnterpriseName;

	@Column(name = "DeviceId")
	public String DeviceId;

	@Column(name = "ValidDate")
	public Date ValidDate;

	@Column(name = "LastUpdateTime")
	public Date LastUpdateTime;

	@Column(name = "RefreshTime")
	public int RefreshTime;

	@Column(name = "UpdateSource")
	public int UpdateSource;

	@Column(name = "UpgradeServiceUrl")
	public String UpgradeServiceUrl;

	@Column(name = "DefaultServiceIP")
	public String DefaultServiceIP;

	@Column(name = "ProductCode")
	public String ProductCode;

	@Column(name = "Attr1")
	public String Attr1;

	@Column(name = "Attr2")
	public String Attr2;

}
