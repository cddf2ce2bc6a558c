/*
 * Holds one beneficiary's account number, name and contact fields as strings, all null until set.
 * Only the account number and name can be read back; the other four fields have setters but no
 * getters.
 */
package unnamed;

public class BeneficiaryDetails extends BaseModel {
    private String accountNo;
    private String name;
    private String mobile;
    private String email;
    private String address;
    private String city;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
