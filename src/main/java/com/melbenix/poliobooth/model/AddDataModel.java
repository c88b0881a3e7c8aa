/*
 * Carries one record's values as a mutable set of strings, written and read only through plain
 * getter and setter pairs. Most values come in two parallel sets, a plain one and one whose names
 * end in _ri, with a few _pi and unsuffixed extras. Nothing links the two sets, so writing one
 * field never changes its twin. No method checks, converts or copies its input, and every field
 * stays null until its setter runs, so readers must allow for missing values.
 */
package com.melbenix.poliobooth.model;

public class AddDataModel {
    /**
     * Holds the _ri set plus tcode and tname. Each _ri field mirrors a plain field of the same
     * stem on the next line, except captured_date_ri, which has no plain twin; site_location on
     * the next line has no _ri twin.
     */
    private String tcode, tname,street_ri,locality_ri,townvil_ri,pincode_ri,landmark_ri,remarks_ri,image1_ri,image2_ri,image1_lat_ri,image1_lng_ri,image1_datetime_ri,image2_lat_ri,image2_lng_ri,image2_datetime_ri,gps_lat_ri,gps_lng_ri,asset_lat_ri,asset_lng_ri,phone_id_ri,status_ri,captured_date_ri;
    /**
     * Coordinates and date-times are kept as text, not as numbers or dates, so a value such as
     * "12.9716" comes back exactly as given and any parsing or range check is left to the caller.
     */
    private String site_location, street, locality, townvil, pincode, landmark, remarks, image1, image2, image1_lat,image1_lng,image1_datetime,image2_lat,image2_lng,image2_datetime, gps_lat, gps_lng,asset_lat,asset_lng,phone_id,status;
    /**
     * trans_id and trans_id_ri form their own pair; site_address has no suffixed twin and is
     * separate from site_location.
     */
    private String site_address,trans_id,trans_id_ri;
    /**
     * planning_unit_pi and planning_unit_ri share a stem, but no accessor keeps them in step.
     */
    private String planning_unit_pi,booth_no_pi,booth_lacation_pi,planning_unit_ri,sub_center_name;

    /**
     * tcode has no _ri twin; the setter replaces the stored value with whatever it is given, null
     * included.
     */
    public String getTcode() {
        return tcode;
    }

    public void setTcode(String tcode) {
        this.tcode = tcode;
    }

    /**
     * The accessors for tname are named gettname and settname, with a lowercase t, so callers must
     * use exactly those names.
     */
    public String gettname() {
        return tname;
    }

    public void settname(String tname) {
        this.tname = tname;
    }

    public String getStreet_ri() {
        return street_ri;
    }

    public void setStreet_ri(String street_ri) {
        this.street_ri = street_ri;
    }

    public String getLocality_ri() {
        return locality_ri;
    }

    public void setLocality_ri(String locality_ri) {
        this.locality_ri = locality_ri;
    }

    public String getTownvil_ri() {
        return townvil_ri;
    }

    public void setTownvil_ri(String townvil_ri) {
        this.townvil_ri = townvil_ri;
    }

    public String getPincode_ri() {
        return pincode_ri;
    }

    public void setPincode_ri(String pincode_ri) {
        this.pincode_ri = pincode_ri;
    }

    public String getLandmark_ri() {
        return landmark_ri;
    }

    public void setLandmark_ri(String landmark_ri) {
        this.landmark_ri = landmark_ri;
    }

    public String getRemarks_ri() {
        return remarks_ri;
    }

    public void setRemarks_ri(String remarks_ri) {
        this.remarks_ri = remarks_ri;
    }

    /**
     * image1_ri and image2_ri keep whatever string the caller passes; this class does not load,
     * check or encode any image.
     */
    public String getImage1_ri() {
        return image1_ri;
    }

    public void setImage1_ri(String image1_ri) {
        this.image1_ri = image1_ri;
    }

    public String getImage2_ri() {
        return image2_ri;
    }

    public void setImage2_ri(String image2_ri) {
        this.image2_ri = image2_ri;
    }

    public String getImage1_lat_ri() {
        return image1_lat_ri;
    }

    public void setImage1_lat_ri(String image1_lat_ri) {
        this.image1_lat_ri = image1_lat_ri;
    }

    public String getImage1_lng_ri() {
        return image1_lng_ri;
    }

    public void setImage1_lng_ri(String image1_lng_ri) {
        this.image1_lng_ri = image1_lng_ri;
    }

    /**
     * Like every date-time here, this is plain text in no enforced format, so the same instant
     * written in two formats compares unequal as strings.
     */
    public String getImage1_datetime_ri() {
        return image1_datetime_ri;
    }

    public void setImage1_datetime_ri(String image1_datetime_ri) {
        this.image1_datetime_ri = image1_datetime_ri;
    }

    public String getImage2_lat_ri() {
        return image2_lat_ri;
    }

    public void setImage2_lat_ri(String image2_lat_ri) {
        this.image2_lat_ri = image2_lat_ri;
    }

    public String getImage2_lng_ri() {
        return image2_lng_ri;
    }

    public void setImage2_lng_ri(String image2_lng_ri) {
        this.image2_lng_ri = image2_lng_ri;
    }

    public String getImage2_datetime_ri() {
        return image2_datetime_ri;
    }

    public void setImage2_datetime_ri(String image2_datetime_ri) {
        this.image2_datetime_ri = image2_datetime_ri;
    }

    public String getGps_lat_ri() {
        return gps_lat_ri;
    }

    public void setGps_lat_ri(String gps_lat_ri) {
        this.gps_lat_ri = gps_lat_ri;
    }

    public String getGps_lng_ri() {
        return gps_lng_ri;
    }

    public void setGps_lng_ri(String gps_lng_ri) {
        this.gps_lng_ri = gps_lng_ri;
    }

    public String getAsset_lat_ri() {
        return asset_lat_ri;
    }

    public void setAsset_lat_ri(String asset_lat_ri) {
        this.asset_lat_ri = asset_lat_ri;
    }

    public String getAsset_lng_ri() {
        return asset_lng_ri;
    }

    public void setAsset_lng_ri(String asset_lng_ri) {
        this.asset_lng_ri = asset_lng_ri;
    }

    public String getPhone_id_ri() {
        return phone_id_ri;
    }

    public void setPhone_id_ri(String phone_id_ri) {
        this.phone_id_ri = phone_id_ri;
    }

    public String getStatus_ri() {
        return status_ri;
    }

    public void setStatus_ri(String status_ri) {
        this.status_ri = status_ri;
    }

    public String getCaptured_date_ri() {
        return captured_date_ri;
    }

    public void setCaptured_date_ri(String captured_date_ri) {
        this.captured_date_ri = captured_date_ri;
    }

    public String getSite_address() {
        return site_address;
    }

    public void setSite_address(String site_address) {
        this.site_address = site_address;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    /**
     * trans_id and trans_id_ri are stored separately; setting one leaves the other as it was, or
     * null if it was never set.
     */
    public String getTrans_id_ri() {
        return trans_id_ri;
    }

    public void setTrans_id_ri(String trans_id_ri) {
        this.trans_id_ri = trans_id_ri;
    }

    public String getPlanning_unit_pi() {
        return planning_unit_pi;
    }

    public void setPlanning_unit_pi(String planning_unit_pi) {
        this.planning_unit_pi = planning_unit_pi;
    }

    public String getBooth_no_pi() {
        return booth_no_pi;
    }

    public void setBooth_no_pi(String booth_no_pi) {
        this.booth_no_pi = booth_no_pi;
    }

    /**
     * The getter and setter keep the field's spelling, booth_lacation_pi, so callers must use that
     * spelling.
     */
    public String getBooth_lacation_pi() {
        return booth_lacation_pi;
    }

    public void setBooth_lacation_pi(String booth_lacation_pi) {
        this.booth_lacation_pi = booth_lacation_pi;
    }

    public String getPlanning_unit_ri() {
        return planning_unit_ri;
    }

    public void setPlanning_unit_ri(String planning_unit_ri) {
        this.planning_unit_ri = planning_unit_ri;
    }

    public String getSub_center_name() {
        return sub_center_name;
    }

    public void setSub_center_name(String sub_center_name) {
        this.sub_center_name = sub_center_name;
    }

    /**
     * site_location has no _ri counterpart, and no getter or setter exists for one.
     */
    public String getSite_location() {
        return site_location;
    }

    public void setSite_location(String site_location) {
        this.site_location = site_location;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getTownvil() {
        return townvil;
    }

    public void setTownvil(String townvil) {
        this.townvil = townvil;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    /**
     * The latitude, longitude and date-time for image1 are three separate strings. Setting image1
     * does not fill them, so a caller must set all four to describe one picture.
     */
    public String getImage1_lat() {
        return image1_lat;
    }

    public void setImage1_lat(String image1_lat) {
        this.image1_lat = image1_lat;
    }

    public String getImage1_lng() {
        return image1_lng;
    }

    public void setImage1_lng(String image1_lng) {
        this.image1_lng = image1_lng;
    }

    public String getImage1_datetime() {
        return image1_datetime;
    }

    public void setImage1_datetime(String image1_datetime) {
        this.image1_datetime = image1_datetime;
    }

    public String getImage2_lat() {
        return image2_lat;
    }

    public void setImage2_lat(String image2_lat) {
        this.image2_lat = image2_lat;
    }

    public String getImage2_lng() {
        return image2_lng;
    }

    public void setImage2_lng(String image2_lng) {
        this.image2_lng = image2_lng;
    }

    public String getImage2_datetime() {
        return image2_datetime;
    }

    public void setImage2_datetime(String image2_datetime) {
        this.image2_datetime = image2_datetime;
    }

    /**
     * gps_lat/gps_lng and asset_lat/asset_lng are two distinct coordinate pairs with no conversion
     * between them; nothing checks that a latitude lies between -90 and 90.
     */
    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lng() {
        return gps_lng;
    }

    public void setGps_lng(String gps_lng) {
        this.gps_lng = gps_lng;
    }

    public String getAsset_lat() {
        return asset_lat;
    }

    public void setAsset_lat(String asset_lat) {
        this.asset_lat = asset_lat;
    }

    public String getAsset_lng() {
        return asset_lng;
    }

    public void setAsset_lng(String asset_lng) {
        this.asset_lng = asset_lng;
    }

    public String getPhone_id() {
        return phone_id;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }

    /**
     * status is free text with no allowed set of values, so any string, whether empty or null, is
     * stored and returned unchanged.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
