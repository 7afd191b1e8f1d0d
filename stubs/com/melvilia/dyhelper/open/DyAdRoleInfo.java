package com.melvilia.dyhelper.open;

/**
 * Stand-in for the ad helper SDK's role report (an ad service, not rebuilt here).
 */
public class DyAdRoleInfo {
    private String gameUserId, serverId, serverName, roleId, roleName;
    private int roleLevel, vipLevel, turn;
    private long power;

    public void setGameUserId(String gameUserId) { this.gameUserId = gameUserId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public void setTurn(int turn) { this.turn = turn; }
    public void setPower(long power) { this.power = power; }

    @Override
    public String toString() {
        return "user=" + gameUserId + " zone=" + serverId + "/" + serverName + " role=" + roleId + "/" + roleName
                + " level=" + roleLevel + " vip=" + vipLevel + " power=" + power + " turn=" + turn;
    }
}
