package ir.nordetro.civilservices.gadgets.khalafi;

/**
 * A vehicle card barcode with the two parts of its plate number, as cached under
 * KhalafiGadget's plaques key.
 */
public class Plaque {
    private String barcode = "";
    private String part1 = "";
    private String part2 = "";

    public Plaque() {
    }

    public Plaque(String barcode, String part1, String part2) {
        this.barcode = barcode;
        this.part1 = part1;
        this.part2 = part2;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPart1() {
        return part1;
    }

    public void setPart1(String part1) {
        this.part1 = part1;
    }

    public String getPart2() {
        return part2;
    }

    public void setPart2(String part2) {
        this.part2 = part2;
    }

    public boolean hasPlaqueNumber() {
        return part1 != null && !part1.isEmpty() && part2 != null && !part2.isEmpty();
    }
}
