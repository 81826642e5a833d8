/*
 * Plain record of one entry's name, mobile, city, area, Fland, Cheff, Manager and Status as
 * strings; the constructor takes them in a different order from the field declarations.
 */
package anthropic.trueguide.smartcity.deliveryboy;

public class Data {
    public String Manager;
    public String Cheff;
    public String Fname;
    public String Farea;
    public String Fcity;
    public String Fland;
    public String Fmbl;
    public String Status;


    Data(String Fname, String Fmbl, String Fcity, String Farea, String Fland, String Cheff,String Manager, String Status) {
        this.Fname = Fname;
        this.Fmbl = Fmbl;
        this.Fcity = Fcity;
        this.Farea = Farea;
        this.Fland = Fland;
        this.Cheff = Cheff;
        this.Manager = Manager;
        this.Status = Status;
    }
}
