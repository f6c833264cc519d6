package com.ALDAREL.MARBLEVISITOR.NM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers for the task screens: today's date as d/m/yyyy and a company's mobile number.
 */
public class CustomerHelper {

    public String currentDateString() {
        return new SimpleDateFormat("d/M/yyyy").format(new Date());
    }

    /** The mobile number stored in nmcor for that company, or "" when there is none. */
    public String findMobileByCustomer(String customerName) {
        String mobileNo = "";
        Connection con = null;
        try {
            con = new DatabaseConnector().openConnection();
            PreparedStatement stmt = con.prepareStatement("SELECT MOBILE_NO FROM nmcor WHERE CNAME=?");
            stmt.setString(1, customerName);
            ResultSet rs = stmt.executeQuery();
            if (rs.next() && rs.getString(1) != null) {
                mobileNo = rs.getString(1);
            }
            stmt.close();
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            DatabaseConnector.close(con);
        }
        return mobileNo;
    }
}
