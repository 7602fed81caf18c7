package com.weltetia.app.reader.psersonalcenter.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile fields being edited. A number of -1 and a null text mean "not chosen" and are left
 * out of the JSON sent to the server.
 */
public class PersonalCenterEditProfileEntity {
    private String nickname;
    private String realName;
    private String signature;
    /** The new photo as the text of HexUtils.encode. */
    private String avatar;
    private int gender = -1;
    private String birth;
    private int province = -1;
    private int city = -1;
    private int district = -1;

    public JSONObject convertJSONObjcet() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("nickname", nickname);
            json.putOpt("realname", realName);
            json.putOpt("signature", signature);
            json.putOpt("avatar", avatar);
            json.putOpt("birthday", birth);
            if (gender != -1) {
                json.put("gender", gender);
            }
            if (province != -1) {
                json.put("province", province);
            }
            if (city != -1) {
                json.put("city", city);
            }
            if (district != -1) {
                json.put("district", district);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }
}
