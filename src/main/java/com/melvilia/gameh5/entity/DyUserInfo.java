/*
 * Collects a player's profile, from account and role to server, payment totals and contact
 * details, as plain strings that are set one at a time; the class only stores them and does no
 * parsing or checking.
 */
package com.melvilia.gameh5.entity;

/**
 * The player as the page describes it for customer service.
 */
public class DyUserInfo {
    /**
     * Each field stays null until its setter runs, and numbers such as level or recharge keep
     * whatever text form they were given.
     */
    private String uid, username, level, totalRecharge, power, roleName, vipLevel, serverName, gameName, qq, totalPayAmount, mobile, message;

    public void setUid(String uid) { this.uid = uid; }
    public void setUsername(String username) { this.username = username; }
    public void setLevel(String level) { this.level = level; }
    public void setTotalRecharge(String totalRecharge) { this.totalRecharge = totalRecharge; }
    public void setPower(String power) { this.power = power; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setQq(String qq) { this.qq = qq; }
    public void setTotalPayAmount(String totalPayAmount) { this.totalPayAmount = totalPayAmount; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setMessage(String message) { this.message = message; }
}
