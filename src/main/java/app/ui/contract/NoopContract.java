/*
 * View and presenter interfaces with no members beyond what BaseView brings.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;

public class NoopContract {
    
    public interface NoopView  extends BaseView {
    }
    
    public interface NoopPresenter {
    }
}
