package operators

import com.soldebex.bbeta2025.app.dto.OperatorModel

/** The operators whose names label the first four tabs of app.tabs.TabLayoutMediator. */
class OperatorHolder(val operators: List<OperatorModel>)
