/*
 * Holds one user's mobile number, password, OTP, user id and status as private strings, each empty
 * until set, with one plain setter and getter per field. Setters store the given reference
 * unchanged, so a null passed in comes back as null.
 */
package selmevio;

public class SelmeVioUtility 
{
    private String mobno = "";
    private String password = "";
    private String otp = "";
    private String userid = "";
    private String status = "";
    
    public void SetMobileNumber(String num)
    {
        this.mobno = num;
    }
    
    public String GetMobileNumber()
    {
        return this.mobno;
    }
    
    public void SetPassword(String pass)
    {
        this.password = pass;
    }
    
    public String GetPassword()
    {
        return this.password;
    }
    
    public void SetOTP(String otp)
    {
        this.otp = otp;
    }
    
    public String GetOTP()
    {
        return this.otp;
    }
    
    public void SetUserid(String userid)
    {
        this.userid = userid;
    }
    
    public String GetUserID()
    {
        return this.userid;
    }
    
    public void SetStatus(String status)
    {
        this.status = status;
    }
    
    public String GetStatus()
    {
        return this.status;
    }
}
