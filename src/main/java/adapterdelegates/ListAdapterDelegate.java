package adapterdelegates;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delegate for the items of one class I. By default it accepts the instances of getItemClass(),
 * which is the type argument given to ListAdapterDelegate by the subclass; subclasses that extend
 * the raw type override getItemClass() or isForViewType(Object).
 * After the subclass has bound a row, the view bind filter (if set) is applied and the row's
 * itemView forwards clicks to the item click listener (if set).
 */
public abstract class ListAdapterDelegate<I> extends AdapterDelegate {

    private ItemClickListener<I> onItemClickListener;
    private DelegateViewBindFilter<I> viewBindFilter;
    private Class<I> resolvedItemClass;
    private boolean itemClassResolved;

    public void setOnItemClickListener(ItemClickListener<I> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setViewBindFilter(DelegateViewBindFilter<I> viewBindFilter) {
        this.viewBindFilter = viewBindFilter;
    }

    /**
     * The class of the items this delegate shows: the class the subclasses bind the type argument
     * I to, or null when a subclass extends the raw type.
     */
    protected Class<I> getItemClass() {
        // The separate flag also caches a null result, so the reflection walk runs at most once
        // per delegate.
        if (!itemClassResolved) {
            resolvedItemClass = resolveItemClass();
            itemClassResolved = true;
        }
        return resolvedItemClass;
    }

    /**
     * Follows the type arguments from the concrete class up to ListAdapterDelegate, so a delegate
     * extending a generic intermediate class (e.g. Base<T> extends ListAdapterDelegate<T>) is
     * resolved too.
     */
    @SuppressWarnings("unchecked")
    private Class<I> resolveItemClass() {
        Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
        Class<?> type = getClass();
        while (type != null && type != ListAdapterDelegate.class) {
            Class<?> superClass = type.getSuperclass();
            Type superType = type.getGenericSuperclass();
            // A superclass given without type arguments adds no bindings, but the walk goes on.
            if (superClass != null && superType instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] variables = superClass.getTypeParameters();
                for (int i = 0; i < arguments.length && i < variables.length; i++) {
                    Type argument = arguments[i];
                    // A variable of the class below is replaced by its own binding, so the
                    // concrete class travels up the chain.
                    if (argument instanceof TypeVariable && bindings.containsKey(argument)) {
                        argument = bindings.get(argument);
                    }
                    bindings.put(variables[i], argument);
                }
            }
            type = superClass;
        }
        if (type == null) {
            return null;
        }
        Type argument = bindings.get(ListAdapterDelegate.class.getTypeParameters()[0]);
        // A parameterized argument such as List<String> yields its raw class, List.
        if (argument instanceof ParameterizedType) {
            argument = ((ParameterizedType) argument).getRawType();
        }
        // An argument left as an unbound variable (raw extends), a wildcard or an array type gives
        // null.
        return argument instanceof Class ? (Class<I>) argument : null;
    }

    @Override
    public boolean isForViewType(Object item) {
        Class<I> itemClass = getItemClass();
        // With a null class no item is accepted, so a subclass of the raw type has to override
        // this method or getItemClass.
        return itemClass != null && itemClass.isInstance(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The cast is not checked. It holds because the adapter binds only items this delegate
        // accepted in isForViewType.
        final I element = (I) item;
        // The subclass binds first, so the filter and the click listener act on the finished row.
        onBindViewHolder(element, position, holder, payloads);
        if (viewBindFilter != null) {
            viewBindFilter.onBindView(element, position, unwrapViewHolder(holder));
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read again at click time, so clearing the listener later also
                    // stops clicks on rows already bound.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, element, position);
                    }
                }
            });
        }
    }

    protected abstract void onBindViewHolder(I item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);

    /**
     * The holder handed to the view bind filter; delegates whose holder wraps another holder
     * return the inner one.
     */
    protected RecyclerView.ViewHolder unwrapViewHolder(RecyclerView.ViewHolder holder) {
        return holder;
    }
}
