package com.heytap.smarthome.iot.api.mydevice.bean;

/**
 * The state of a step shortcut (brightness, target temperature), sent as JSON in the shortcut's
 * state data: the range and unit of the property, the step, and the current value.
 */
public class StepData {
    private int min;
    private int max;
    private String unit;
    private int step;
    private int value;

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
