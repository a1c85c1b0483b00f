// Stand-in for the adapter the copied factory wraps a data source in.
package sources

import app.data.DataSource

class SourceAdapter(val source: DataSource)
