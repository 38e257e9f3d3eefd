/*
 * Pairs a file path with a PW_ code for how to parse it.
 */
package xml;

public class FileNode {
	public static final int PW_EFFECT=1,PW_LZ=2,PW_QIU=3,PW_MULTIEFFECT=4,PW_KEYS=5,PW_QIUTL=6;
	public int parseWay;
	public String path;		
}
