package base.model;

/**
 * The base type of the app's data models; OrderComparator kind 2 casts to it.
 */
public abstract class BaseModel {
}
