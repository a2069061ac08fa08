// Stand-in for the lock screen template library's security info: the PIN, the keypad style and
// the kind of security, as SettingsStore stores them.
package com.hexati.lockscreentemplate.domain.security;

public class SecurityInfo {
    private String pin;
    private PinStyleType pinStyleType;
    private SecurityType securityType;

    private SecurityInfo(String pin, PinStyleType pinStyleType, SecurityType securityType) {
        this.pin = pin;
        this.pinStyleType = pinStyleType;
        this.securityType = securityType;
    }

    public static SecurityInfo createEmpty() {
        return new SecurityInfo(null, PinStyleType.IOS_STYLE, SecurityType.UNDEFINED);
    }

    public static SecurityInfo createForPin(String pin, PinStyleType pinStyleType) {
        return new SecurityInfo(pin, pinStyleType, SecurityType.PIN);
    }

    public String getPin() {
        return pin;
    }

    public String getPassword() {
        return pin;
    }

    public PinStyleType getPinStyleType() {
        return pinStyleType;
    }

    public void setPinStyleType(PinStyleType pinStyleType) {
        this.pinStyleType = pinStyleType;
    }

    public SecurityType getSecurityType() {
        return securityType;
    }

    public void setSecurityType(SecurityType securityType) {
        this.securityType = securityType;
    }
}
