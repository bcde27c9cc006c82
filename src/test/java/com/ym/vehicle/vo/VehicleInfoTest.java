/*
 * Checks that VehicleInfo renders its fields as fixed labelled lines.
 */
package com.ym.vehicle.vo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VehicleInfoTest {

    @Test
    public void vehicleTextHasOneLineAFieldWithUnsetFieldsAsNull() {
        VehicleInfo info = new VehicleInfo();
        info.setCardNo("京A12345");
        // This value appears nowhere in the expected text; the vehicle type line comes from
        // setVechieleType.
        info.setType("not shown");
        info.setVechieleType("小型轿车");

        assertEquals("号牌号码：京A12345\n车辆类型：小型轿车\n所有人：null\n住址：null\n使用性质：null\n"
                + "品牌型号：null\n车辆识别代码：null\n发动机号码：null\n注册日期：null\n发证日期：null\n",
                info.getVehicleText());
    }
}
