/*
 * Maps each registered model class to a view type and renders rows through one pair of factories
 * per type: a ViewCreator builds the row view and an ItemBinder wraps it in an ItemPresenter. The
 * view type equals the registration order. getItemViewType looks up the model's class,
 * onCreateViewHolder indexes the factory lists with that type, and onBindViewHolder hands the
 * model to the holder's presenter. Each presenter created is kept so detachAll can reach it.
 */
package com.zennolix.march.common.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class ModelAdapter<Model extends AdapterPlaceholder>
        extends
        BaseListAdapter<ModelAdapter.ModelViewHolder, Model> {

    /**
     * Presenters are added here when created and this class never removes them, so detachAll
     * covers every presenter the adapter has made.
     */
    private final Set<ItemPresenter> activeHolders = new HashSet<>();

    private static final ItemBinder DEFAULT_BINDER = new DefaultBinder();

    /**
     * Model class to view type, which is also the index into factories and binders. Lookup is by
     * exact class, so a subclass of a registered model is not found.
     */
    private Map<Class<? extends AdapterPlaceholder>, Integer> typeIndexMap = new HashMap<>();

    /**
     * factories and binders are parallel lists: entry i of each serves view type i.
     */
    private List<ViewCreator> factories = new ArrayList<>();

    private List<ItemBinder> binders = new ArrayList<>();

    protected abstract void registerModels();

    public ModelAdapter() {
        // Runs inside the base constructor, before the subclass's own field initializers, so
        // registerModels cannot rely on those fields yet.
        registerModels();
    }

    /**
     * this Default binder process nothing;
     */
    private static class DefaultBinder implements ItemBinder {

        @Nullable
        @Override
        public ItemPresenter createHolder(@NonNull ViewProvider view) {
            return null;
        }
    }

    /**
     * view in holder is not necessarily to be used, it just cache the inflated
     * view.
     */
    public final static class ModelViewHolder extends RecyclerView.ViewHolder {

        public final ItemPresenter presenter;

        public ModelViewHolder(View itemView, ItemPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // A null item (index past the end) gives type -1, which onCreateViewHolder turns into an
        // empty placeholder View.
        Model model = getItem(position);
        if (model != null) {
            // 获取Model的Class对象，并查表取得typeIndex

            Class<? extends AdapterPlaceholder> modelClass = model.getClass();
            int typeIndex = getTypeIndex(modelClass);
            // An unregistered model class throws here, before any view is created for it.
            if (typeIndex >= 0) {
                return typeIndex;
            } else {
                String error = String.format(
                        Locale.CHINA, "model %s not registered in %s",
                        modelClass.toString(), getClass().getName());
                throw new IllegalStateException(error);
            }

        } else {
            return -1;
        }
    }

    @CallSuper
    protected <M extends Model> void bindModel(
            final ItemPresenter<? extends ViewProvider, M> holder, M model) {

        // A reused presenter gets onDetach before each bind, so work tied to the previous model
        // can be undone first.
        if (model != null) {
            holder.onDetach();
            holder.bind(model);
        }
    }

    public int getTypeIndex(
            Class<? extends AdapterPlaceholder> modelClass) {
        // -1 means modelClass was never registered, which getItemViewType treats as an error.
        return typeIndexMap.containsKey(modelClass) ? typeIndexMap
                .get(modelClass) : -1;
    }

    public boolean isRegistered(Class<? extends AdapterPlaceholder> modelClass) {

        return typeIndexMap.containsKey(modelClass);
    }

    public interface ItemBinder<V extends ViewProvider, M extends AdapterPlaceholder> {
        @Nullable
        ItemPresenter<V, M> createHolder(V view);
    }

    public interface ViewCreator<V extends ViewProvider> {
        @NonNull
        V createView(ViewGroup container);
    }

    private class ModelComparator<M extends Model> implements Comparator<M> {

        @Override
        public int compare(M lhs, M rhs) {
            // Orders by registration index; both classes must be registered, or get returns null
            // and unboxing throws.
            return typeIndexMap.get(lhs.getClass()).compareTo(
                    typeIndexMap.get(rhs.getClass()));
        }
    }

    public void sortByRegistration() {
        // Sorts the backing list in place with no notify call, so the caller must refresh the
        // view; the sort is stable, so models of one type keep their relative order.
        Collections.sort(items, new ModelComparator<Model>());

    }

    @Override
    @CallSuper
    public void onBindViewHolder(@NonNull final ModelViewHolder holder, int position) {
        // Holders from the -1 path or from a binder that returned null have no presenter and are
        // left unbound.
        final ItemPresenter presenter = holder.presenter;
        if (presenter == null) {
            return;
        }
        // Linking the holder on every bind lets the presenter's getPosition report the current
        // adapter position.
        presenter.setViewHolder(holder);
        Model model = getItem(position);
        bindModel(holder.presenter, model);
    }

    @Override
    public void onBindViewHolder(@NonNull final ModelViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list goes only to presenters that implement PayloadBinder, and other
        // presenters get no update. An empty list falls back to a full bind.
        if (!payloads.isEmpty()) {
            ItemPresenter presenter = holder.presenter;
            if (presenter instanceof payload.PayloadBinder) {
                ((payload.PayloadBinder)presenter).bindPayloads(getItem(position), payloads);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public final ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ModelViewHolder holder;
        if (viewType >= 0) {

            // viewType is the registration index from getItemViewType, so it indexes both parallel
            // lists directly.
            final ViewProvider mod = factories.get(viewType).createView(parent);
            final ItemPresenter presenter = binders.get(viewType).createHolder(
                    mod);
            if (presenter != null) {
                activeHolders.add(presenter);
            }
            // The holder's itemView is the provider's view; the provider itself is reachable only
            // through the presenter.
            holder = new ModelViewHolder(mod.getView(), presenter);
        } else {
            // For type -1 an empty View gives RecyclerView a holder that shows nothing.
            View view = new View(parent.getContext());
            holder = new ModelViewHolder(view, null);
        }
        return holder;
    }

    /**
     * 对本适配器创建的所有 {@link #activeHolders} 调用
     * {@link ItemPresenter#onDetach()}
     */
    public void detachAll() {
        for (ItemPresenter holder : activeHolders) {
            holder.onDetach();
        }
    }

    /**
     * 注册需要使用的模型
     *
     * @param modelClass 自定义的Model类对象
     * @param creator    ViewCreator实例
     * @param binder     ItemBinder实例<br/>
     *                   binder是一个泛型接口（详见接口定义），内有createHolder方法负责构造ItemPresenter对象<br/>
     *                   为 null 时使用不创建 presenter 的默认 binder
     */
    public <V extends ViewProvider, M extends AdapterPlaceholder> void registerModel(
            @NonNull Class<? extends M> modelClass,
            @NonNull ViewCreator<? extends V> creator,
            @Nullable ItemBinder<? extends V, ? extends M> binder) {
        // Registering a class twice throws, so each class owns exactly one view type.
        if (typeIndexMap.containsKey(modelClass)) {
            String error = String
                    .format(Locale.CHINA,
                            "Model %s already registered in this adapter. Register each model only once. ",
                            modelClass.getName());
            throw new IllegalStateException(error);
        }
        // The new type is the current list size: the first model registered gets 0, the second 1,
        // and so on.
        typeIndexMap.put(modelClass, factories.size());
        factories.add(creator);
        if (binder == null) {
            // A null binder becomes DEFAULT_BINDER, whose null presenter leaves rows of this type
            // with the created view and no binding.
            binder = DEFAULT_BINDER;
        }
        binders.add(binder);
    }
}
