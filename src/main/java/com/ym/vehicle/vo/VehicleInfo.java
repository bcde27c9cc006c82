/*
 * Holds one vehicle record whose fields are filled through setters and read back through getters,
 * with no validation. getVehicleText turns the record into a multi-line Chinese label/value
 * listing, so any setter that has not been called before that shows up as null in the text.
 */
package com.ym.vehicle.vo;

public class VehicleInfo {

    /**
     * Defaults to 0 until setRecognState is called; it is read through getYMRecognState and does
     * not appear in getVehicleText.
     */
    private int recognState;
    private String name;
    private String cardNo;
    /**
     * Kept apart from vechieleType; only vechieleType is printed under the vehicle-type label in
     * getVehicleText.
     */
    private String type;
    private String address;
    private String useCharace;
    private String model;
    private String vin;
    private String engine_pn;
    private String registerdate;
    private String issuaedate;
    private String vechieleType;

    /**
     * @return the vechieleType
     */
    public String getVechieleType() {
        return vechieleType;
    }

    /**
     * @param vechieleType the vechieleType to set
     */
    public void setVechieleType(String vechieleType) {
        this.vechieleType = vechieleType;
    }

    public int getYMRecognState() {
        return recognState;
    }

    public void setRecognState(int recognState) {
        this.recognState = recognState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardno) {
        this.cardNo = cardno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUseCharace() {
        return useCharace;
    }

    public void setUseCharace(String useCharace) {
        this.useCharace = useCharace;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEngine_pn() {
        return engine_pn;
    }

    public void setEngine_pn(String engine_pn) {
        this.engine_pn = engine_pn;
    }

    public String getRegisterdate() {
        return registerdate;
    }

    public void setRegisterdate(String registerdate) {
        this.registerdate = registerdate;
    }

    public String getIssuaedate() {
        return issuaedate;
    }

    public void setIssuaedate(String issuaedate) {
        this.issuaedate = issuaedate;
    }

    public String getVehicleText() {
        // Appending a null String field to a StringBuffer writes the four characters "null", so an
        // unset cardNo gives the line "号牌号码：null".
        StringBuffer strBuf = new StringBuffer();

        // Emits ten lines in a fixed order, each a label, a full-width colon, the field value and
        // "\n", so the result always ends with a newline. Of the String fields, name through
        // vechieleType, only type is not printed.
        strBuf.append("号牌号码：").append(cardNo).append("\n");
        strBuf.append("车辆类型：").append(vechieleType).append("\n");
        strBuf.append("所有人：").append(name).append("\n");
        strBuf.append("住址：").append(address).append("\n");
        strBuf.append("使用性质：").append(useCharace).append("\n");

        strBuf.append("品牌型号：").append(model).append("\n");
        strBuf.append("车辆识别代码：").append(vin).append("\n");
        strBuf.append("发动机号码：").append(engine_pn).append("\n");
        strBuf.append("注册日期：").append(registerdate).append("\n");
        strBuf.append("发证日期：").append(issuaedate).append("\n");

        return strBuf.toString();
    }
}
