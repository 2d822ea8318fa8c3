/*
 * Holds the parsed reply of a CSL-user check, filled from XML through XmlMapping tag paths: CSL,
 * roaming and internal-network flags, the msisdn, four plan and free-trial flags, and a nested
 * Configuration. It extends MusicholicError, so error fields declared there sit alongside these.
 * The accessors are plain get/set pairs with no checks or conversion.
 */
package com.gt.musicholic.pojo.api.login;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

public class CheckIsIphoneCslUserResult extends MusicholicError
{
	/**
	 * Starts as true while every other boolean here starts false, so unless the reply or a caller
	 * sets it, the result reports a CSL user.
	 */
	@XmlMapping (tagPath = "is_csl_user")
	private boolean isCslUser = true;
	
	@XmlMapping (tagPath = "is_roaming")
	private boolean isRoaming;
	
	/**
	 * Plain msisdn only; unlike Login, this result maps no encrypted form.
	 */
	@XmlMapping (tagPath = "msisdn")
	private String msisdn;
	
	@XmlMapping (tagPath = "is_internal_network")
	private boolean isInternalNetwork;
	
	@XmlMapping (tagPath = "has_non_apple_plan")
	private boolean hasNonApplePlan;
	
	@XmlMapping (tagPath = "has_apple_plan")
	private boolean hasApplePlan;
	
	@XmlMapping (tagPath = "has_apple_plan_free_trial")
	private boolean hasApplePlanFreeTrial;
	
	@XmlMapping (tagPath = "apple_plan_free_trial_expired")
	private boolean applePlanFreeTrialExpired;
	
	/**
	 * Stays null until the reply or setConfiguration supplies one, so callers must null-check
	 * getConfiguration.
	 */
	@XmlMapping (tagPath = "configuration")
	private Configuration configuration = null;
	
	public boolean isCslUser ()
	{
		return isCslUser;
	}
	
	public void setCslUser (boolean isCslUser)
	{
		this.isCslUser = isCslUser;
	}
	
	public boolean isRoaming ()
	{
		return isRoaming;
	}
	
	public void setRoaming (boolean isRoaming)
	{
		this.isRoaming = isRoaming;
	}
	
	public String getMsisdn ()
	{
		return msisdn;
	}
	
	public void setMsisdn (String msisdn)
	{
		this.msisdn = msisdn;
	}
	
	public boolean isInternalNetwork ()
	{
		return isInternalNetwork;
	}
	
	public void setInternalNetwork (boolean isInternalNetwork)
	{
		this.isInternalNetwork = isInternalNetwork;
	}
	
	public boolean isHasNonApplePlan ()
	{
		return hasNonApplePlan;
	}
	
	public void setHasNonApplePlan (boolean hasNonApplePlan)
	{
		this.hasNonApplePlan = hasNonApplePlan;
	}
	
	public boolean isHasApplePlan ()
	{
		return hasApplePlan;
	}
	
	public void setHasApplePlan (boolean hasApplePlan)
	{
		this.hasApplePlan = hasApplePlan;
	}
	
	public boolean isHasApplePlanFreeTrial ()
	{
		return hasApplePlanFreeTrial;
	}
	
	public void setHasApplePlanFreeTrial (boolean hasApplePlanFreeTrial)
	{
		this.hasApplePlanFreeTrial = hasApplePlanFreeTrial;
	}
	
	public boolean isApplePlanFreeTrialExpired ()
	{
		return applePlanFreeTrialExpired;
	}
	
	public void setApplePlanFreeTrialExpired (boolean applePlanFreeTrialExpired)
	{
		this.applePlanFreeTrialExpired = applePlanFreeTrialExpired;
	}
	
	public Configuration getConfiguration ()
	{
		return configuration;
	}
	
	public void setConfiguration (Configuration configuration)
	{
		this.configuration = configuration;
	}

}
