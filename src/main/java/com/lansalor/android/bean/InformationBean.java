/*
 * Serializable holder wrapping a single Information object, set and read back through one accessor
 * pair.
 */
package com.lansalor.android.bean;

import java.io.Serializable;

public class InformationBean implements Serializable{
    private Information information;

    public void setInformation(Information info)
    {
        this.information = info;
    }
    public Information getInformation()
    {
        return information ;
    }
    
}
