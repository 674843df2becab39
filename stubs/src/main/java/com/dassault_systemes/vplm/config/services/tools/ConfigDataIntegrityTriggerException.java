/* Stand-in for the host PLM server: not deployed with the programs. */
package com.dassault_systemes.vplm.config.services.tools;

/**
 * Raised by the integrity triggers; its type tells which lookup failed.
 */
public class ConfigDataIntegrityTriggerException extends Exception {

	public enum CfgIntegrityTriggerExceptionType {
		CFG_EFFECTIVITY_NOT_FOUND,
		CFG_EFFECTIVITY_NO_FILTERABLE_PATH,
		CFG_EFFECTIVITY_PATH_NO_VALUE,
		CFG_INSTANCE_NOT_FOUND
	}

	private final CfgIntegrityTriggerExceptionType exceptionType;

	public ConfigDataIntegrityTriggerException(CfgIntegrityTriggerExceptionType exceptionType, String message) {
		super(message);
		this.exceptionType = exceptionType;
	}

	public CfgIntegrityTriggerExceptionType getExceptionType() {
		return exceptionType;
	}
}
