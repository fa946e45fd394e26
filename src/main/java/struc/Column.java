/*
 * Plain record for one home column whose public fields are set directly by whoever reads it.
 * logString prints all of them on one line.
 */
package struc;

/**
 * One home screen column read from column.bcxz: its name, button image, link and place.
 */
public class Column {
	public String name;
	public String image_path;
	public String file_link;
	public int x;
	public int y;
	public int w;
	public int h;

	public void logString() {
		System.out.println("Column " + name + " " + image_path + " " + file_link + " (" + x + "," + y + "," + w + "," + h + ")");
	}
}
