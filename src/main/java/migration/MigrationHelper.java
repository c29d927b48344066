/*
 * Offers a static hook taking a Room auto-migration spec and database; calling it leaves the
 * database unchanged.
 */
package migration;

import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class MigrationHelper {
	public static void migrate(AutoMigrationSpec spec, SupportSQLiteDatabase database) {
		
	}
}
