/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.List;

public class BusinessObjectWithSelect extends SelectData {

	BusinessObjectWithSelect(Context context, Item item, List<String> selectables) {
		super(context, item, selectables);
	}
}
