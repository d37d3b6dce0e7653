// Stand-in: the vivo union SDK (sign-in and billing) is not served by any registry here. This plain
// stand-in holds only what the plug-in calls.
package com.vivo.unionsdk.open;

/**
 * A role as reported to the channel.
 */
public class VivoRoleInfo {

    private final String roleId;
    private final String roleLevel;
    private final String roleName;
    private final String serverId;
    private final String serverName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + ",roleLevel=" + roleLevel + ",roleName=" + roleName
                + ",serverId=" + serverId + ",serverName=" + serverName;
    }
}
