package ir.nordetro.civilservices.gadgets.avarez_khodro;

/**
 * One toll debt row of a plate: amount in rials, id, plate, date and whether it is paid.
 */
public class AvarezPelakModel {
    public int amount;
    public int id;
    public int plate;
    public String date;
    public boolean isDone;

    public AvarezPelakModel(int amount, int id, int plate, String date, boolean isDone) {
        this.amount = amount;
        this.id = id;
        this.plate = plate;
        this.date = date;
        this.isDone = isDone;
    }
}
