/*
 * Builds '&'-joined request strings for a delivery-boy client out of values held in a shared
 * DeliveryBoyGLB object, then stores the result back on that object. setTlv records a request type
 * in glbObj.req_type, setTlvString reads that type and passes it to getTlvStr, and the string
 * lands in glbObj.tlvStr. Callers must fill the glbObj fields that a type reads before calling,
 * because getTlvStr reads them at call time. Clauses ending in "#?" name a table column, and
 * clauses containing "#=" or "#'" carry a quoted value taken from glbObj.
 */
package delivery_boy;

public class DeliveryBoyTLV {
/**
 * Holds the reference given to the constructor, so later changes to that object's fields show up
 * in the next string built here.
 */
DeliveryBoyGLB glbObj = null;

    DeliveryBoyTLV (DeliveryBoyGLB lo){
        glbObj = lo;
    }


    // Builds the request string for the given request type from the current global values.
    public String getTlvStr(int typ) {
        // Any type without a branch below returns this empty string, for example 24 or 25.
        String rstr = "";

        // Type 11 names three tdboytbl columns and carries the current user id and glbObj.vertype
        // as quoted values.
        if (typ == 11) {
            rstr = "tdboytbl.1_dbid#?&tdboytbl.2_status#?&tdboytbl.3_hid#?" +
                    "&tdboytbl.1_usrid_?#='" + glbObj.usrid_cur + "'" +
                    "&tdboytbl.2_vtype_?$#='" + glbObj.vertype + "'";
        } else if (typ == 12) {
            // Unlike most branches, this one fixes a literal '1' in its first value clause and
            // takes only the city code from glbObj.
            rstr = "photeltbl.1_hname#?&photeltbl.2_area#?&photeltbl.3_contact#?&photeltbl.4_hid#?&photeltbl.5_status#?" +
                    "&photeltbl.6_countryid#?&photeltbl.7_stateid#?&photeltbl.8_distid#?&photeltbl.9_cityid#?" +
                    "&photeltbl.9a_street#?&photeltbl.9b_landmark#?&photeltbl.9c_stime#?&photeltbl.9d_etime#?&photeltbl.9e_typeid#?&photeltbl.9f_rating#?" +
                    "&photeltbl.1_status_?#='1'" +
                    "&photeltbl.5_cityid_?$#='" + glbObj.city_code + "'";
        } else if (typ == 13) {
            // Type 13 writes its values as "column#'value'", without the "=" used by the status
            // and address branches further down, and always sends status '0'.
            rstr = "tdboytbl.usrid#'" + glbObj.usrid_cur + "'" +
                    "&tdboytbl.hid#'" + glbObj.hotelid_cur + "'" +
                    "&tdboytbl.status#'0'";
        } else if (typ == 14) {
            // Type 14 has its own branch but yields the same empty string as an unmatched type.
            rstr = "" ;
        } else if (typ == 557) {
            // The user id is appended with no separator, so a usrid_cur of 42 gives
            // "/var/trueguide/pic42".
            rstr = "/var/trueguide/pic" + glbObj.usrid_cur;
        } else if (typ == 15) {
            // Type 15 carries three values: the delivery boy id, today's date and the hotel id.
            rstr = "tassigndotbl.1_fid#?&tassigndotbl.2_chid#?&tassigndotbl.3_dbid#?&tassigndotbl.4_hmid#?&tassigndotbl.5_status#?&tassigndotbl.6_doid#?&tassigndotbl.7_adoid#?&tassigndotbl.8_adocost#?&tassigndotbl.9_adodate#?&tassigndotbl.9a_hid#?" +
                    "&tassigndotbl.1_dbid_?#='" + glbObj.deliverboyid_cur + "'" +
                    "&tassigndotbl.2_adodate_?$#='" + glbObj.today_date_cur + "'" +
                    "&tassigndotbl.3_hid_?$#='" + glbObj.hotelid_cur + "'";
        } else if (typ == 16) {
            rstr = "tfoodytbl.1_fid#?&tfoodytbl.2_status#?&tfoodytbl.3_usrid#?" +
                    "&tfoodytbl.1_fid_?#='" + glbObj.foody_id_cur + "'";
        }else if (typ == 17) {
            rstr = "tusertbl.1_usrname#?&tusertbl.2_mobno#?&tusertbl.3_cityid#?&tusertbl.4_area#?&tusertbl.5_street#?&tusertbl.6_landmark#?&tusertbl.7_usrid#?" +
                    "&tusertbl.1_usrid_?#='" + glbObj.foody_usrid_cur + "'";
        }else if (typ == 18) {
            rstr = "tchefftbl.1_usrid#?&tchefftbl.2_chid#?&tchefftbl.3_wstat#?&tchefftbl.4_hid#?&tchefftbl.5_status#?&" +
                    "tchefftbl.1_chid_?#='" + glbObj.cheff_id_cur + "' ";
        }else if (typ == 19) {
            rstr = "tusertbl.1_usrname#?&tusertbl.2_mobno#?&tusertbl.3_usrid#?&"  + "tusertbl.1_usrid_?#='" + glbObj.cheff_userid_cur + "' ";
        }else if (typ == 20) {
            rstr = "thmtbl.1_hmid#?&thmtbl.2_status#?&thmtbl.3_hid#?&thmtbl.4_usrid#?" +
                    "&thmtbl.1_hmid_?#='" + glbObj.hotelmanager_id_cur + "'";
        }else if (typ == 21) {
            rstr = "tusertbl.1_usrname#?&tusertbl.2_mobno#?&tusertbl.3_usrid#?" +
                    "&tusertbl.1_usrid_?#='" + glbObj.hotelmgr_usrid_cur + "'";
        }else if (typ == 22) {
            // Type 22 takes its order id from glbObj.sel_doid, while types 27 and 29 use
            // delivered_ordered_id_cur.
            rstr = "tdoitemtbl.1_itemid#?&tdoitemtbl.2_quantity#?&tdoitemtbl.3_itemcost#?&tdoitemtbl.4_doid#?&tdoitemtbl.5_doitemid#?" +
                    "&tdoitemtbl.1_doid_?#='" + glbObj.sel_doid + "'";
        }else if (typ == 23) {
            rstr = "titemtbl.1_categoryid#?&titemtbl.2_hid#?&titemtbl.3_itemid#?&titemtbl.4_itemname#?&titemtbl.5_itemcost#?" +
                    "&titemtbl.1_pitemid_?#='" + glbObj.item_id_cur + "'&titemtbl.2_hid_?$#='" + glbObj.hotelid_cur + "'";
        }else if (typ == 26) {
            // Types 26 to 29 form two pairs, each sending one assignment clause and one order
            // clause: 26 and 27 write status '4', and 28 and 29 write status '5'.
            rstr = "tassigndotbl.status#='4'"
                    + "&tassigndotbl.1_adoid_?#='" + glbObj.assign_delivery_oreder_id_cur + "'";
        }else if (typ == 27) {
            rstr = "tdotbl.status#='4'"
                    + "&tdotbl.1_doid_?#='" + glbObj.delivered_ordered_id_cur + "'";
        }else if (typ == 28) {
            rstr = "tassigndotbl.status#='5'"
                    + "&tassigndotbl.1_adoid_?#='" + glbObj.assign_delivery_oreder_id_cur + "'";
        }else if (typ == 29) {
            rstr = "tdotbl.status#='5'"
                    + "&tdotbl.1_doid_?#='" + glbObj.delivered_ordered_id_cur + "'";
        }else if (typ == 30) {
            // Type 30 copies glbObj.wstat into the string as it stands, so it must be set before
            // setTlv(30) is called.
            rstr = "tdboytbl.wstat#='" + glbObj.wstat + "'"
                    + "&tdboytbl.1_dbid_?#='" + glbObj.deliverboyid_cur + "'";
        }else if (typ == 31) {
            rstr = "tdboytbl.1_usrid#?&tdboytbl.2_dbid#?&tdboytbl.3_wstat#?&tdboytbl.4_hid#?&tdboytbl.5_status#?" +
                    "&tdboytbl.1_dbid_?#='" + glbObj.deliverboyid_cur + "'";
        }else if (typ == 32) {
            // Type 32 is the only branch with no quoted value, so its string never depends on
            // glbObj.
            rstr = "pdeliveryverticles.1_verid#?";
        }else if (typ == 33) {
            rstr = "pdeliveryverticles.1_verticle#?&pdeliveryverticles.2_type#?&pdeliveryverticles.3_verid#?" +
                    "&pdeliveryverticles.1_verid_?#='" + glbObj.verid_lst_cur + "'";
        }else if (typ == 34) {
            rstr = "photeltbl.1_hname#?&photeltbl.1_hid_?#='" + glbObj.hotelid_cur + "'";
        }else if (typ == 556) {
            rstr = "tusertbl.1_usrname#?&tusertbl.2_countryid#?&tusertbl.3_stateid#?&tusertbl.4_distid#?&tusertbl.5_cityid#?&tusertbl.6_area#?&tusertbl.7_street#?&tusertbl.8_landmark#?&tusertbl.9_usrid#?" +
                    "&tusertbl.1_usrid_?#='" + glbObj.usrid_cur + "'";
        }else if (typ == 40) {
            rstr = "tusertbl.1_usrname#?&tusertbl.2_cityid#?&tusertbl.3_area#?&tusertbl.4_street#?&tusertbl.5_landmark#?&tusertbl.6_usrid#?" +
                    "&tusertbl.1_usrid_?#='" + glbObj.deliveryboy_usrid_cur + "'";
        }else if (typ == 2) {
            // Type 2 writes every address field from glbObj for the row matching usrid_cur, so
            // each of those fields must be filled first.
            rstr = "tusertbl.usrname#='" + glbObj.username + "'"
                    + "&tusertbl.countryid#='" + glbObj.country_code  + "'"
                    + "&tusertbl.stateid#='" + glbObj.state_code  + "'"
                    + "&tusertbl.distid#='" + glbObj.dist_code  + "'"
                    + "&tusertbl.cityid#='" + glbObj.city_code  + "'"
                    + "&tusertbl.area#='" + glbObj.area  + "'&tusertbl.street#='" + glbObj.street  + "'"
                    + "&tusertbl.landmark#='" + glbObj.landmark  + "'"
                    + "&tusertbl.1_usrid_?#='" + glbObj.usrid_cur + "'";
        }

        // Only one branch can match, so the result holds the clauses of one request type.
        return rstr;
    }

    public void setTlvString() {
        // Reads req_type at call time, so a direct call rebuilds the string for whatever type was
        // last stored.
        glbObj.tlvStr = getTlvStr(glbObj.req_type);
    }

    public void setTlv(int type) {
        // The type is stored before building because setTlvString reads it from glbObj rather than
        // taking a parameter.
        glbObj.req_type = type;
        setTlvString();
    }
}
