/*
 * Mutable value holder for the local proxy set-up: socks5, DNS and US socks5 host and port pairs,
 * plus a tun address and two vpn address strings. equals, hashCode and toString cover all nine
 * fields. Two Configs built from the same arguments therefore compare equal and hash alike.
 */
package proxy.core.dns.config;

import kotlin.jvm.internal.Intrinsics;

public final class Config {
    public String localSocks5Address;
    public int localSocks5Port;
    public String localDnsAddress;
    public int localDnsPort;
    public String tunAddress;
    public String vpnNormalAddress;
    public String vpnDnsAddress;
    public String localUSSocks5Address;
    public int localUSSocks5Port;

    /**
     * The six strings must be non-null; checkNotNullParameter fails fast and names the bad
     * parameter. The three ports are taken as given, with no range check.
     */
    public Config(String localSocks5Address, int localSocks5Port, String localDnsAddress, int localDnsPort, String tunAddress, String vpnNormalAddress, String vpnDnsAddress, String localUSSocks5Address, int localUSSocks5Port) {
        Intrinsics.checkNotNullParameter((Object) localSocks5Address, "localSocks5Address");
        Intrinsics.checkNotNullParameter((Object) localDnsAddress, "localDnsAddress");
        Intrinsics.checkNotNullParameter((Object) tunAddress, "tunAddress");
        Intrinsics.checkNotNullParameter((Object) vpnNormalAddress, "vpnNormalAddress");
        Intrinsics.checkNotNullParameter((Object) vpnDnsAddress, "vpnDnsAddress");
        Intrinsics.checkNotNullParameter((Object) localUSSocks5Address, "localUSSocks5Address");
        this.localSocks5Address = localSocks5Address;
        this.localSocks5Port = localSocks5Port;
        this.localDnsAddress = localDnsAddress;
        this.localDnsPort = localDnsPort;
        this.tunAddress = tunAddress;
        this.vpnNormalAddress = vpnNormalAddress;
        this.vpnDnsAddress = vpnDnsAddress;
        this.localUSSocks5Address = localUSSocks5Address;
        this.localUSSocks5Port = localUSSocks5Port;
    }


    @Override
    public boolean equals(Object o) {
        // The same object returns true at once; any non-Config, null included, gives false.
        if (this != o) {
            if (o instanceof Config) {
                Config config = (Config) o;
                // Strings are compared with areEqual, which also treats two nulls as equal, and
                // ports with ==. One differing field makes the result false.
                if (Intrinsics.areEqual((Object) this.localSocks5Address, (Object) config.localSocks5Address) && this.localSocks5Port == config.localSocks5Port && Intrinsics.areEqual((Object) this.localDnsAddress, (Object) config.localDnsAddress) && this.localDnsPort == config.localDnsPort && Intrinsics.areEqual((Object) this.tunAddress, (Object) config.tunAddress) && Intrinsics.areEqual((Object) this.vpnNormalAddress, (Object) config.vpnNormalAddress) && Intrinsics.areEqual((Object) this.vpnDnsAddress, (Object) config.vpnDnsAddress) && Intrinsics.areEqual((Object) this.localUSSocks5Address, (Object) config.localUSSocks5Address) && this.localUSSocks5Port == config.localUSSocks5Port) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        String str = this.localSocks5Address;
        // Uses a 31-multiplier chain in field order, and Integer.hashCode returns the port itself.
        // A null string counts as 0, which can only happen if a field is set to null after
        // construction.
        int iHashCode = (((str != null ? str.hashCode() : 0) * 31) + Integer.hashCode(this.localSocks5Port)) * 31;
        String str2 = this.localDnsAddress;
        int iHashCode2 = (((iHashCode + (str2 != null ? str2.hashCode() : 0)) * 31) + Integer.hashCode(this.localDnsPort)) * 31;
        String str3 = this.tunAddress;
        // Fields are public and mutable. Changing one after a Config is stored as a hash key
        // changes its hash, and the entry can then no longer be found.
        int iHashCode3 = (iHashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.vpnNormalAddress;
        int iHashCode4 = (iHashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.vpnDnsAddress;
        int iHashCode5 = (iHashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.localUSSocks5Address;
        return ((iHashCode5 + (str6 != null ? str6.hashCode() : 0)) * 31) + Integer.hashCode(this.localUSSocks5Port);
    }


    @Override
    public String toString() {
        return "Config(localSocks5Address=" + this.localSocks5Address + ", localSocks5Port=" + this.localSocks5Port + ", localDnsAddress=" + this.localDnsAddress + ", localDnsPort=" + this.localDnsPort + ", tunAddress=" + this.tunAddress + ", vpnNormalAddress=" + this.vpnNormalAddress + ", vpnDnsAddress=" + this.vpnDnsAddress + ", localUSSocks5Address=" + this.localUSSocks5Address + ", localUSSocks5Port=" + this.localUSSocks5Port + ")";
    }
}
