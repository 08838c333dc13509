// Replacement for Room's RxJava2 support class RxRoom (androidx.room:room-rxjava2), because
// room-rxjava2 is not served by the package registry. room-compiler accepts RxJava2 return types in
// a DAO only when this class is on the class path; the code it generates for the app's DAO (Single,
// Maybe and Completable built with fromCallable) calls nothing in it.
package androidx.room;

/**
 * Empty here, unlike Room's RxRoom, which also builds Flowable and Observable streams of query
 * results.
 */
public final class RxRoom
{
    private RxRoom()
    {
    }
}
