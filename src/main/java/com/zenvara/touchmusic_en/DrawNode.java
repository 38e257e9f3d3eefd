/*
 * Pairs a type tag from the T_ constants with either an object or an integer ID; each constructor
 * sets only one of the two.
 */
package com.zenvara.touchmusic_en;

public final class DrawNode{
	public static final int T_EFFECT=1;
	public static final int T_LZ=2;
	public static final int T_QIU=3;
	public static final int T_CLICKEFFECT=4;
	public static final int T_HD=5;
	public int type;
	public Object obj;
	public int ID;
	public DrawNode(int type,Object obj){
		this.type=type;
		this.obj=obj;
	}
	public DrawNode(int type,int ID){
		this.type=type;
		this.ID=ID;
	}
}
