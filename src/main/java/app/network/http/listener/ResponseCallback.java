package app.network.http.listener;

/**
 * 网络请求接口回调
 */
public interface ResponseCallback extends HttpCallback {

}
