/*
 * Carries one enabled flag, which stays false when the no-argument constructor is used.
 */
package com.app.bean;

public class EnabledHolder
{

    private boolean enabled = false ;

    public boolean getEnabled() {
        return enabled;
    }

    public EnabledHolder(boolean enabled)
    {
        this.enabled = enabled ;
    }

    public  EnabledHolder()
    {

    }

}
