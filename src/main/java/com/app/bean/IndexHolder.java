/*
 * Carries an int index in a public field that callers may overwrite.
 */
package com.app.bean;

public class IndexHolder {

    public int index = 0 ;

    public IndexHolder(int index){
       this.index = index  ;
    }
}
