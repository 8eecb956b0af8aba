/*
 * Stores an x and y float pair, fixed at construction and exposed only through getters.
 */
package ru.fenviro.gpsinfo;

public class ShadowDots{
    private float x=0, y=0;

    public ShadowDots(float xc, float yc){
         x=xc; y=yc;
    }

    public float getX(){
        return x;
    }

    public float getY(){
        return y;
    }

}
