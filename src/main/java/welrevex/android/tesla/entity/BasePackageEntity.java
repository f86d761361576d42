/*
 * Data holder for a top-up package. Next to the id, amount and description from the data, chosed
 * carries the list's selection state, so toggling it changes only this in-memory object.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * 充值套餐
 */
public class BasePackageEntity extends BaseEntity {
    private int id;
    private double money; // 套餐金额
    private String desc; // 套餐描述
    private boolean chosed; // 界面上是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }
}
