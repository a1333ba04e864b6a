package ir.nordetro.civilservices.db.dao;

/**
 * Marker type shared by the content DAOs.
 */
public interface BaseDao {
}
