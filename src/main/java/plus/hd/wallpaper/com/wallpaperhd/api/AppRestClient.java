package plus.hd.wallpaper.com.wallpaperhd.api;

import android.content.Context;

import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategoryList;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;
import plus.hd.wallpaper.com.wallpaperhd.models.WallpaperList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The two wallpaper APIs. prepare builds both clients once, from the endpoints in the string
 * resources pure_api_url and other_api_url.
 */
public class AppRestClient {
    private static PureApi pureApi;
    private static OtherApi otherApi;

    /**
     * Pages of 30 wallpapers by method (category, sub_category, user, newest, highest_rated,
     * by_views, by_favorites, featured) and sort (newest, rating, views, favorites, random), and the
     * subcategories of a category.
     */
    public interface PureApi {
        @GET("/wallpapers")
        void getWallpapers(@Query("method") String method, @Query("sort") String sort, @Query("id") String id,
                           @Query("page") String page, Callback<WallpaperList> callback);

        @GET("/subcategories")
        void getSubcategories(@Query("id") String categoryId, Callback<SubCategoryList> callback);
    }

    /**
     * Blocks of up to 150 wallpapers of a category, named with '_' for spaces, from an offset and
     * in one of the orders 0 to 3.
     */
    public interface OtherApi {
        @GET("/wallpapers")
        void getWallpapers(@Query("category") String category, @Query("skip") String skip,
                           @Query("orderby") String orderby, Callback<List<Wallpaper>> callback);
    }

    public static void prepare(Context context) {
        pureApi = new RestAdapter.Builder().setEndpoint(context.getString(R.string.pure_api_url))
                .build().create(PureApi.class);
        otherApi = new RestAdapter.Builder().setEndpoint(context.getString(R.string.other_api_url))
                .build().create(OtherApi.class);
    }

    public static PureApi getPureApi() {
        return pureApi;
    }

    public static OtherApi getOtherApi() {
        return otherApi;
    }
}
