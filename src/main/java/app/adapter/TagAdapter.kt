/*
 * A FacadeMarker holding a tag source and defining no members.
 */
package app.adapter

import app.data.repository.TagSource
import app.tags.facade.FacadeMarker

class TagAdapter(private val tagRepository: TagSource) : FacadeMarker
