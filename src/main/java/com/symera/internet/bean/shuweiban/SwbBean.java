/*
 * Groups four strings for one key mapping: a name, a base key, an adjusting key and a custom key
 * name, each held in a public field with a plain getter and setter.
 */
package com.symera.internet.bean.shuweiban;

public class SwbBean {

    //数位板的名称
    public String name;
    //基础的键位
    public String baseKey;
    //数位图的键位
    public String adjustingKey;
    //自定义键位
    public String keyName;

    /**
     * Takes all four values in field order. Declaring this constructor removes Java's implicit
     * no-argument one, so every instance must be built through it or through reflection.
     */
    public SwbBean(String name, String baseKey, String adjustingKey, String keyName) {
        this.name = name;
        this.baseKey = baseKey;
        this.adjustingKey = adjustingKey;
        this.keyName = keyName;
    }

    public String getAdjustingKey() {
        return adjustingKey;
    }

    public String getBaseKey() {
        return baseKey;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getName() {
        return name;
    }

    public void setAdjustingKey(String adjustingKey) {
        this.adjustingKey = adjustingKey;
    }

    public void setBaseKey(String baseKey) {
        this.baseKey = baseKey;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setName(String name) {
        this.name = name;
    }


}
