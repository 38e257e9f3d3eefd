/*
 * Reads Sprite elements into drawable sprites. Each element gives an id, a sprite type, an image
 * name and layout numbers. The image path is resolved from the assets listing or the data folder,
 * and the resulting AngleSprite or AngleRotatingSprite is stored by id in a SparseArray.
 * getSprites then lays that sparse map out as an array indexed by id; other tags are ignored.
 */
package xml;

import android.util.SparseArray;

import com.fenmemex.AngleAbstractSprite;
import com.fenmemex.AngleRotatingSprite;
import com.fenmemex.AngleSprite;
import com.fenmemex.AngleSpriteLayout;
import com.menu.SongMessage;
import com.zenvara.touchmusic_en.CYActivity;
import com.zenvara.touchmusic_en.Tools;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sprite 列表的 xml 解析器
 *
 */
public class Sax_SpriteList extends DefaultHandler {
    CYActivity context;

    public static final String EXTRA = "_";
    public static final String SUFFIX = "png";

    final String SPRITE = "Sprite";

    SparseArray<AngleAbstractSprite> list;
    /**
     * 1 means images come from assets; any other value means the data folder, where file names
     * carry the EXTRA suffix.
     */
    int fromType;
    String path;// assets 或者 data 中的路径，它们都是从最外层开始
    String[] assetsFiles;
    SongMessage mSM;

    public Sax_SpriteList(CYActivity activity, String picPath, int fromType) {
        list = new SparseArray<AngleAbstractSprite>();
        this.context = activity;
        this.fromType = fromType;
        this.path = picPath;
        // The assets folder is listed once here so each Sprite can test membership; on IOException
        // assetsFiles stays null.
        if (fromType == 1) {
            try {
                assetsFiles = context.getAssets().list(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only this constructor sets mSM, which the lookup for images missing from assets reads.
     */
    public Sax_SpriteList(CYActivity activity, SongMessage songMessage) {
        this(activity, songMessage.themePicPath, songMessage.themePicFrom);
        mSM = songMessage;
    }

    /**
     * The array length is the largest id plus one, with gaps left null; e.g. ids 0, 3 and 7 give
     * length 8 with slots 1, 2, 4, 5 and 6 null, and an empty list gives one null slot.
     */
    public AngleAbstractSprite[] getSprites() {
        int max = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (max < list.keyAt(i))
                max = list.keyAt(i);
        }
        AngleAbstractSprite[] s = new AngleAbstractSprite[max + 1];
        for (int i = list.size() - 1; i >= 0; i--) {
            int index = list.keyAt(i);
            s[index] = list.valueAt(i);
        }
        return s;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (qName.equals(SPRITE)) {
            int id = 0;
            int spriteType = 0;// 0 为 AngleSprite，1 为 AngleRotatingSprite
            String resourceId = null;
            int[] layoutParam = null;
            // Attributes are matched by local name; a sprite with no id defaults to 0 and replaces
            // any sprite already stored at 0.
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getLocalName(i).equals("id")) {
                    id = Integer.parseInt(attributes.getValue(i));
                } else if (attributes.getLocalName(i).equals("spriteType")) {
                    spriteType = Integer.parseInt(attributes.getValue(i));
                } else if (attributes.getLocalName(i).equals("bitmapname")) {
                    resourceId = attributes.getValue(i);
                } else if (attributes.getLocalName(i).equals("bitmapdata")) {
                    // bitmapdata is a comma-separated integer list; entries 8 and 9 become the
                    // pivot below, so it needs at least ten values.
                    String[] tempS = String.valueOf(attributes.getValue(i)).split(",");
                    layoutParam = new int[tempS.length];
                    for (int k = 0; k < tempS.length; k++) {
                        layoutParam[k] = Integer.valueOf(tempS[k]);
                    }
                }
            }
            AngleSpriteLayout sl = null;
            if (fromType == 1) {// 如果从 assets 中找图片
                // Images listed in assets load from path; otherwise the name is looked up under
                // themeDataPath, with source 1 when musicFrom is 1 and with the EXTRA suffix and
                // musicFrom as source otherwise.
                if (Tools.isContain(assetsFiles, resourceId)) {// assets 中包含图片
                    sl = new AngleSpriteLayout(context.mGLSurfaceView, layoutParam, path + "/"
                            + resourceId, fromType);
                } else {
                    if (mSM.musicFrom == 1) {// 目标图片不在 assets 中，那么就在 themeData 文件夹中寻找
                        sl = new AngleSpriteLayout(context.mGLSurfaceView, layoutParam,
                                mSM.themeDataPath + "/" + resourceId, 1);
                    } else {// themeData 在 data 文件夹中, 名字带 EXTRA
                        sl = new AngleSpriteLayout(context.mGLSurfaceView, layoutParam,
                                mSM.themeDataPath + "/" + resourceId + EXTRA, mSM.musicFrom);
                    }
                }
            } else {// 如果从 data 文件夹中获取资源
                resourceId = resourceId + EXTRA;
                sl = new AngleSpriteLayout(context.mGLSurfaceView, layoutParam, path + "/"
                        + resourceId, fromType);
            }
            sl.setPivot(layoutParam[8], layoutParam[9]);
            AngleAbstractSprite tempSprite = null;
            // A spriteType other than 0 or 1 stores null under the id.
            if (spriteType == 0) {
                tempSprite = new AngleSprite(sl);
            } else if (spriteType == 1) {
                tempSprite = new AngleRotatingSprite(sl);
            }
            list.put(id, tempSprite);
        }
    }

}
