/*
 * Parses effect XML into Effect trees by keeping a stack of open objects. Effect, SG, Sprite and
 * Anim elements push a new object on start. On end, the top object is popped and attached to the
 * object beneath it, so the open Effect sits at index 0 and its root SpriteGroup at index 1. A
 * finished Effect outside any e-array is stored under NONAME. Inside an e-array it joins a flat
 * list that item and item1 end tags fold into deeper arrays, and the e-array end tag stores the
 * result under the array's name.
 */
package xml;

import com.fenmemex.AngleAbstractSprite;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Effect 的 xml 解析器
 * 
 */
public class Sax_Effect extends Sax_VT{

	final String KEY_EA = "e-array";
	final String EFFECT = "Effect";
	final String SPRITEGROUP = "SG";
	final String SPRITE = "Sprite";
	final String ANIM = "Anim";
	final String HDID = "hdID";
    final String HDCOUNT = "hdCount";
	
	/**
	 * Depth of the current e-array: 1 at its start, 3 once an item1 opens, and 2 when an item
	 * opens before any item1; e.g. e-array > item1 > item > Effect ends as 3.
	 */
	private int eDimen;
	
	private String eName;
	
	private boolean isEArray = false;
	
	ArrayList<Object> mStack = new ArrayList<Object>();
	
	AngleAbstractSprite[] sArray;//原始的 sprite 信息数组
	HashMap<String,Object> eHM;
	
	/**
	 * Work lists for the open e-array: Effects collect in oneEL, each item end moves them into one
	 * row of twoEL, and each item1 end moves twoEL into one slab of threeEL.
	 */
	private ArrayList<Effect> oneEL;
	private ArrayList<Effect[]> twoEL;
	private ArrayList<Effect[][]> threeEL;
	
	int hdID;//这个效果，需要使用的高清资源所属的 hdId
	/**
	 * Taken from the first Effect while still zero, then kept; an Effect without hdCount sets it
	 * to 1, and an LZ start in Sax_Lz overwrites it.
	 */
	int hd_count;
	
	/**
	 * @param sArray 原始的 sprite 信息数组
	 */
	public Sax_Effect(AngleAbstractSprite[] sArray){
		this.sArray = sArray;
		eHM = new HashMap<String,Object>();
		oneEL = new ArrayList<Effect>();
		twoEL = new ArrayList<Effect[]>();
		threeEL = new ArrayList<Effect[][]>();
	}
	
	/**
	 * 获得指定名称的效果
	 * @param name 名称。如果没有则填null
	 * @return 总是返回的是effect或者是单维/双维/三维的effect数组
	 */
	public Object getEffect(String name){
		// A null name reads NONAME, which holds the last unnamed e-array or the last Effect
		// parsed outside any array. The result is null, an Effect, or an Effect[], Effect[][] or
		// Effect[][][].
		if(name == null) return eHM.get(NONAME);
		return eHM.get(name);
	}
	
	/**
	 * @return 需要使用的高清资源的 hdId
	 */
	public int getHDID(){
		return hdID;
	}

    public int getHDCount() {
        return hd_count;
    }
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(qName.equals(KEY_EA)){
			isEArray = true;
			eDimen = 1;
			eName = attributes.getValue(KEY_NAME);
		}else if(qName.equals(KEY_ITEM1)){
			if(isEArray) eDimen = 3;
		}else if(qName.equals(KEY_ITEM)){
			if(isEArray && eDimen != 3) eDimen = 2;
		}else if(qName.equals(EFFECT)){
			String tempS = attributes.getValue(HDID);
			if(tempS != null) this.hdID = Integer.parseInt(tempS);
            if(hd_count == 0){
                tempS = attributes.getValue(HDCOUNT);
                if(tempS != null) {
                    hd_count = Integer.parseInt(tempS);
                }else{
                    hd_count = 1;
                }
            }
			Effect tempE =	new Effect(attributes);
			mStack.add(tempE);
		}else if(qName.equals(SPRITEGROUP)){
			SpriteGroup tempSG = new SpriteGroup(attributes);
			mStack.add(tempSG);
		}else if(qName.equals(SPRITE)){
			Sprite tempS = new Sprite(attributes,sArray);
			mStack.add(tempS);
		}else if(qName.equals(ANIM)){
			Animation tempA = null;
			String type = attributes.getValue("type");
			if(type.equals("alpha")){
				tempA = new AlphaAnim(attributes);
			}else if(type.equals("color")){
				tempA = new ColorAnim(attributes);
			}else if(type.equals("frame")){
				tempA = new FrameAnim(attributes);
			}else if(type.equals("move")){
				tempA = new TransAnim(attributes);
				// A following (way 1) move copies its dynamic flag from the Effect at the bottom
				// of the stack.
				if(tempA.way == 1){//如果是随动
					// 因为随动的移动动画直接包围在效果下面，所以有这样的关系
					Effect tempE = (Effect)mStack.get(0);
					((TransAnim)tempA).isDyn = tempE.isDynamic;//控制随动属性
				}
			}else if(type.equals("rotate")){
				tempA = new RotateAnim(attributes);
				if(tempA.way == 1){//如果是随动
					// 因为随动的移动动画直接包围在效果下面，所以有这样的关系
					Effect tempE =(Effect)mStack.get(0);
					((RotateAnim)tempA).isDyn = tempE.isDynamic;//控制随动属性
				}
			}else if(type.equals("scale")){
				tempA = new ScaleAnim(attributes);
			}
			mStack.add(tempA);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(qName.equals(KEY_EA)){
			isEArray = false;
			// Copies the work list into an array of the recorded depth and stores it; an unnamed
			// array goes under NONAME, replacing any earlier unnamed result.
			if(eDimen == 1){
				Effect[] tempEs = new Effect[oneEL.size()]; 
				for (int i = 0; i < tempEs.length; i++) {
					tempEs[i] = oneEL.get(i);
				}
				if(eName == null) eName = NONAME;
				eHM.put(eName, tempEs);
				oneEL.clear();
			}else if(eDimen == 2){
				Effect[][] tempEs = new Effect[twoEL.size()][]; 
				for (int i = 0; i < tempEs.length; i++) {
					tempEs[i] = twoEL.get(i);
				}
				if(eName == null) eName = NONAME;
				eHM.put(eName, tempEs);
				twoEL.clear();
			}else if(eDimen == 3){
				Effect[][][] tempEs = new Effect[threeEL.size()][][]; 
				for (int i = 0; i < tempEs.length; i++) {
					tempEs[i] = threeEL.get(i);
				}
				if(eName == null) eName = NONAME;
				eHM.put(eName, tempEs);
				threeEL.clear();
			}
		}else if(qName.equals(KEY_ITEM1)){
			if(isEArray){
				// An empty item1 still adds a null slab so later slabs keep their positions; e.g.
				// an item1 with two items and then an empty item1 give an Effect[2][][] whose
				// second entry is null.
				if(twoEL.size() != 0){
					Effect[][] tempEs = new Effect[twoEL.size()][]; 
					for (int i = 0; i < tempEs.length; i++) {
						tempEs[i] = twoEL.get(i);
					}
					threeEL.add(tempEs);
					twoEL.clear();
				}else{
					threeEL.add(null);
				}
			}
		}else if(qName.equals(KEY_ITEM)){
			if(isEArray){
				// Same rule one level down: an empty item adds a null row.
				if(oneEL.size() != 0){
					Effect[] tempEs = new Effect[oneEL.size()]; 
					for (int i = 0; i < tempEs.length; i++) {
						tempEs[i] = oneEL.get(i);
					}
					twoEL.add(tempEs);
					oneEL.clear();
				}else{
					twoEL.add(null);
				}
			}
		}else if(qName.equals(EFFECT)){
			// An Effect that never received a SpriteGroup is replaced by null, yet it still takes
			// its slot in the array or under NONAME.
			Effect self = (Effect) mStack.remove(0);
			if(self.mSG == null) self = null;//该效果没有 SpriteGroup
			else self.genDeadAnimL();
            
			if(isEArray){
				oneEL.add(self);
			}else{
				eHM.put(NONAME, self);
			}
		}else if(qName.equals(SPRITEGROUP)){
			// More than two entries means this group is nested in another group, which is now the
			// top; exactly two means the stack is [Effect, group], so the group becomes the
			// Effect's root.
			if(mStack.size() > 2){
				SpriteGroup self = (SpriteGroup) mStack.remove(mStack.size()-1);
				SpriteGroup container = (SpriteGroup)mStack.get(mStack.size()-1);
				self.mContainer = container;
				container.addMatter(self);
				self.genT();
			}else if(mStack.size() == 2){
				SpriteGroup self = (SpriteGroup) mStack.remove(1);
				Effect e = (Effect)mStack.get(0);
				e.mSG = self;//放入effect中
				self.genT();
			}
		}else if(qName.equals(SPRITE)){
			// The Sprite is attached to the object directly beneath it, which must be a
			// SpriteGroup or the cast fails.
			Sprite self = (Sprite) mStack.remove(mStack.size()-1);
			SpriteGroup container = (SpriteGroup)mStack.get(mStack.size()-1);
			self.mContainer = container;
			container.addMatter(self);
			self.genT();
		}else if(qName.equals(ANIM)){
			// The animation goes to the object beneath it, which must implement SomeWithAnimation.
			Animation self = (Animation) mStack.remove(mStack.size()-1);
			SomeWithAnimation container = (SomeWithAnimation)mStack.get(mStack.size()-1);
			container.addAnim(self);
			self.genT();
		}
	}

}
