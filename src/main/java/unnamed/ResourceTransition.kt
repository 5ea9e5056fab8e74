package unnamed

/** Glide's transition of a loaded resource. */
typealias ResourceTransition<R> = com.bumptech.glide.request.transition.Transition<R>
